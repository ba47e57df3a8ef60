/*
 * Background task that lists incoming pull requests for configured BitBucket Server remotes and
 * feeds them to a PullRequestCommentManager. fetchComments resolves the configuration and walks
 * the remotes admitted by the optional filter. For each remote it creates an authorized service
 * and reads its listing, streaming pages through ProjectListDispatcher and publishing the
 * accumulated set with ProjectUpdateRunnable. View updates go through SwtThreads as runnables that
 * read this object's package-private fields. A missing configuration queues ProjectRefreshRetry,
 * and a failure queues ProjectFailureNotifier.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProjectRefresh implements CommentFetcher {
    private static final Logger2 log = LoggerFactory.getLogger( "norterex.stash.project.refresh" );
    final BranchContext session;
    private final Set filter;
    private final RepositoryContext4 settings;
    final ActionContext owner;
    final PullRequestCommentManager view;
    private final boolean forceRefresh;
    /**
     * Starts equal to forceRefresh and is cleared by ProjectFailureNotifier after the first error
     * dialog; it is also the flag that lets findConfiguration show its not-configured warning.
     */
    boolean showFailure;

    public ProjectRefresh( @NotNull BranchContext session,
                                   @NotNull PullRequestCommentManager view,
                                   boolean forceRefresh,
                                   @Nullable Set filter,
                                   @NotNull RepositoryContext4 settings,
                                   @NotNull ActionContext owner ) {
        this.session     = session;
        this.forceRefresh = forceRefresh;
        this.showFailure  = forceRefresh;
        this.filter      = filter;
        this.settings    = settings;
        this.owner       = owner;
        this.view        = view;
    }

    @Override
    public void fetchComments( @NotNull TextSink textSink, @NotNull CancelToken cancelToken ) throws Cancellation {
        // A null result means no configuration; in that case findConfiguration has already shown a
        // warning if showFailure was set.
        StashConfig config = PullRequestRefresh.findConfiguration( session, settings, showFailure, owner );

        if ( null != config ) {
            // Shared across remotes, so each ProjectUpdateRunnable receives everything found so
            // far, not only the current remote's items.
            final Set allItems = new HashSet();
            for ( final RepositoryId3 repo : (List<RepositoryId3>)StashConfig.collectRemotes( config ) ) {
                // A null filter admits every remote; otherwise only remotes contained in the
                // filter are refreshed.
                if ( !shouldRefresh( repo ) ) {
                    log.debug( "Skipping refreshing of '" + repo + "'." );
                    continue;
                }

                log.info( "Refreshing repository '" + repo + "'." );

                try {
                    final PullRequestService service = (PullRequestService)BitBucketRequest.createAuthorized( forceRefresh, settings, session, repo, owner ).getFirst();
                    Cancellation.throwIfCancelled( cancelToken );

                    textSink.log( "Reading incoming pull requests from '" + repo.getUrl() + "'." );
                    final RemoteListing incoming = PullRequestRefresh.fetchPullRequests( service, new ProjectListDispatcher( this ) );
                    allItems.addAll( incoming.getItems() );

                    // The accumulated set is published together with the current listing's
                    // isChanged flag.
                    SwtThreads.runInSwtThread( new ProjectUpdateRunnable( this, allItems, incoming ) );
                } catch ( ProcessCancelledException e ) {
                    // Cancellation ends the run quietly, without touching the view.
                    return;
                } catch ( IOException e ) {
                    // reportError returns false, so the first I/O or process failure ends the
                    // whole fetch after the failure notifier is queued.
                    if ( reportError( e ) ) continue;

                    return;
                } catch ( ProcessException f ) {
                    if ( reportError( f ) ) continue;

                    return;
                }
            }
        } else {
            SwtThreads.runInSwtThread( new ProjectRefreshRetry( this ) );
        }
    }

    private boolean shouldRefresh( RepositoryId3 repo ) {
        return filter == null || filter.contains( repo );
    }

    /**
     * Logs the failure and queues ProjectFailureNotifier on the SWT thread; that runnable may show
     * a dialog and then clears the view's comments.
     */
    private boolean reportError( Exception exception ) {
        log.error( exception.getMessage(), exception );

        SwtThreads.runInSwtThread( new ProjectFailureNotifier( this ) );

        return false;
    }
}
