/*
 * Fully refreshes BitBucket Server pull requests and their comments into a
 * BitBucketServerRepository model. fetchComments first opens an authorized service for every
 * configured, cached or filtered remote and reads local pull-request states from the commit store.
 * Then, for each remote it refreshes, it loads repository info and incoming and outgoing pull
 * requests, pushes the merged selection to the model, and fetches activities and diff comments per
 * item. Per-repository results live in UserIndex maps that are cleared before each remote is
 * fetched, and the model updates merge fresh comments with cached ones by start id. The static
 * helpers are shared with ProjectRefresh and ReviewListCallback.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestRefresh implements CommentFetcher {
    private static final Logger2 log = LoggerFactory.getLogger( "norterex.stash.log.refresh" );
    /**
     * Page limits are read once through ConfigReader when the class loads; the pull-request limit
     * serves both listing calls, and the comment limit serves listActivities.
     */
    private static final int pullRequestPageLimit = ConfigReader.getInt( "stash.pullRequestPageLimit", 1, Integer.MAX_VALUE, 3 );
    private static final int commentPageLimit = ConfigReader.getInt( "stash.commentPageLimit", 1, Integer.MAX_VALUE, 3 );

    private final BranchContext session;
    private final BitBucketServerRepository model;
    private final Set filter;
    private final RepositoryOpener view;
    private final RepositoryContext4 settings;
    private final ActionContext owner;
    private final PullRequestSync stateStore;
    private final boolean forceRefresh;

    /**
     * Starts equal to forceRefresh; reportFailure clears it after the first error dialog, so one
     * run shows at most one dialog.
     */
    private boolean showFailure;

    /**
     * Returns BitBucketRequest's configuration, or null after logging; the warning dialog appears
     * only when forceRefresh is true, which ProjectRefresh drives with its showFailure flag.
     */
    public static
    @Nullable
    StashConfig findConfiguration( @NotNull BranchContext session, @NotNull RepositoryContext4 settings, boolean forceRefresh, @NotNull ActionContext owner ) {
        final StashConfig config = BitBucketRequest.findConfig( session, settings );
        if ( null != config ) {
            return config;
        }

        log.debug( "Configuration is null." );
        if ( forceRefresh ) {
            Dialogs.showWarning(
                "BitBucket Server", "BitBucket Server is not configured.",
                "You can configure your BitBucket Server account in the Preferences.", false, owner
            );
        }

        return null;
    }

    /**
     * Lists pull requests for the service's repository up to the page limit. ReviewListCallback
     * forwards each loaded page to the optional listener, and the full result is converted with
     * buildItems while keeping the listing's changed flag.
     */
    @NotNull
    public static RemoteListing fetchPullRequests( PullRequestService service, @Nullable ReviewPageListener listener ) throws IOException {
        final RepositoryId3 repo = service.getRepository();
        final ListCallback callback = new ReviewListCallback( listener, repo );
        final RemoteListing incoming = service.listPullRequests( pullRequestPageLimit, callback );
        final List items = buildItems( repo, incoming.getItems() );
        return new RemoteListing( items, incoming.isChanged() );
    }

    public PullRequestRefresh( @NotNull BranchContext session,
                                      @NotNull BitBucketServerRepository model,
                                      boolean forceRefresh,
                                      @Nullable Set filter,
                                      @NotNull RepositoryOpener view,
                                      @NotNull PullRequestSync stateStore,
                                      @NotNull RepositoryContext4 settings, @NotNull ActionContext owner ) {
        this.session     = session;
        this.model       = model;
        this.forceRefresh = forceRefresh;
        this.showFailure  = forceRefresh;
        this.filter      = filter;
        this.view        = view;
        this.settings    = settings;
        this.owner       = owner;
        this.stateStore   = stateStore;
    }

    @Override
    public void fetchComments( @NotNull TextSink textSink, @NotNull CancelToken cancelToken ) throws Cancellation {
        // Clears the status message left by a previous run before this run's errors are collected
        // into it.
        model.setStatusMessage( null );

        // Without a configuration the model is applied as it is and nothing is fetched; this
        // return comes before the try, so stateStore is not updated.
        StashConfig config = (StashConfig)model.getCurrentState();
        if ( null == config ) {
            model.apply();
            return;
        }

        // Accumulates every failure message of this run; reportFailure writes the whole text to
        // the model's status on each failure.
        final StringBuilder error = new StringBuilder();
        // Review items keyed by repository, seeded from the model's pending pulls, so repositories
        // that are not refreshed keep their cached items.
        final UserIndex outgoingComments = UserIndex.create();
        final UserIndex repositoryData = UserIndex.create();
        // Freshly fetched comment entries per repository; it starts empty, so only this run's
        // results take precedence in collectUpdated.
        final UserIndex activities = UserIndex.create();
        final Map<RepositoryId3,PullRequestService> services = new HashMap<>();
        final Set<ReviewItem> oldItems = model.getPendingPulls();
        if ( null != oldItems ) {
            for ( ReviewItem item : oldItems ) {
                outgoingComments.put( item.getRepository(), item );
            }
        }

        // Cached comment entries keyed by repository; each survives into the model unless a fresh
        // entry with the same start id replaces it.
        final Set<NestedEntry> oldCommentsSet = model.getTrackedItems();
        if ( null != oldCommentsSet ) {
            for ( NestedEntry comment : oldCommentsSet ) {
                repositoryData.put( comment.getRepository(), comment );
            }
        }

        try {
            // The insertion order puts configured remotes first, then cached repositories, then
            // filter entries; the set drops duplicates.
            final LinkedHashSet<RepositoryId3> allRepositories = new LinkedHashSet<>();
            allRepositories.addAll( StashConfig.collectRemotes( config ) );
            allRepositories.addAll( repositoryData.keys() );
            if ( null != filter ) {
                allRepositories.addAll( filter );
            }

            for ( final RepositoryId3 repo : allRepositories ) {
                //go through all repositories and try access each one
                log.debug( "Creating RepositoryAPI for " + repo );
                try {
                    final PullRequestService service = BitBucketRequest.createAuthorized( forceRefresh, settings, session, repo, owner ).getFirst();
                    services.put( repo, service );
                } catch ( ProcessCancelledException e ) {
                    log.debug( " ... cancelled" );
                    return;
                } catch ( ProcessException f ) {
                    // reportFailure returns false, so any failure to open a service ends the run
                    // here, after it is recorded.
                    if ( reportFailure( f, error, model ) ) {
                        continue;
                    }

                    log.debug( " ... " + f.getMessage() );
                    return;
                }
            }

            // Local pull-request states are read by raw id; the local repository is closed in
            // finally whether collection succeeds or fails.
            final LocalRepository sourceRepository = new LocalRepositoryLoader( settings.getCommitStore(), false, owner ).load( session, 2 );
            final Map<Long,RequestRecord> states;
            try {
                states = AbstractPullRequestManager.collectPulls( sourceRepository );
            } catch ( ProcessException f ) {
                reportFailure( f, error, model );
                return;
            } finally {
                sourceRepository.close();
            }

            // Determine the set of repositories for which we have to refresh the data.
            final Set<RepositoryId3> toRefresh = null == filter ? new HashSet<>( StashConfig.collectRemotes( config ) ) : filter;
            for ( final RepositoryId3 repo : toRefresh ) {
                log.info( "Refreshing repository '" + repo + "'." );

                // The repository's cached items and comments are dropped first, so stale data for
                // it never mixes with this run's results.
                outgoingComments.remove( repo );
                activities.remove( repo );
                try {
                    final PullRequestService service = (PullRequestService)BitBucketRequest.createAuthorized( forceRefresh, settings, session, repo, owner ).getFirst();

                    textSink.log( "Reading repository info from '" + repo.getUrl() + "'." );
                    final RepositoryLink outgoingLink = service.fetchRepository();
                    Cancellation.throwIfCancelled( cancelToken );

                    outgoingComments.remove( repo );

                    textSink.log( "Reading incoming pull requests from '" + repo.getUrl() + "'." );
                    final RemoteListing incoming = fetchPullRequests( service, null );
                    outgoingComments.put( repo, incoming.getItems() );
                    Cancellation.throwIfCancelled( cancelToken );

                    textSink.log( "Reading outgoing pull requests from '" + repo.getUrl() + "'." );
                    final RemoteListing outgoing = fetchOutgoingRequests( outgoingLink, service );
                    outgoingComments.put( repo, outgoing.getItems() );
                    Cancellation.throwIfCancelled( cancelToken );

                    // The model receives the deduplicated selection across all configured
                    // repositories, with a changed flag that is true if either listing changed.
                    model.refresh( session, selectComments( outgoingComments, config ), incoming.isChanged() || outgoing.isChanged(), view );
                    Cancellation.throwIfCancelled( cancelToken );

                    textSink.log( "Reading comments from '" + repo.getUrl() + "'." );

                    boolean commentsChanged = false;
                    // Each item picks the revision to read comments against. A resolved item needs
                    // a local state with the same raw id whose headers match its source commit,
                    // and uses that state's origin; resolved items without such a state are
                    // skipped. Unresolved items use the repository peeked from the source commit.
                    for ( final ReviewItem item : (Set<ReviewItem>)outgoingComments.get( repo ) ) {
                        final BitBucketServerPullRequest pullRequest = item.getReviewRequest();
                        final RepositoryId3 fork = (RepositoryId3)pullRequest.getTargetAnchor().getRemote();
                        RevisionId copy;
                        if ( item.isResolved() ) {
                            final RequestRecord state = states.get( pullRequest.getRawId() );
                            if ( null == state || !( (RepositoryWrapper)pullRequest.getSourceAnchor().getCommit() ).matchesRepository( state.getHeaders() ) ) {
                                continue;
                            }

                            copy = state.getOrigin();
                        } else {
                            copy = ((RepositoryWrapper) item.getReviewRequest().getSourceAnchor().getCommit()).peekRepository();
                        }

                        // Requests go to the pull request's target remote through withRepository;
                        // commentsChanged becomes true if any item's activity listing changed.
                        final RemoteListing activityListing = service.withRepository( fork ).listActivities( pullRequest, copy, commentPageLimit );
                        activities.put( repo, new ArrayList( activityListing.getItems() ) );
                        commentsChanged |= activityListing.isChanged();

                        activities.put( repo, new ArrayList( service.withRepository( fork ).fetchCommentsForDiff( pullRequest, copy ) ) );
                        // The target remote is mapped to the service that the first pass opened
                        // for this repository.
                        services.put( fork, services.get( repo ) );
                    }
                    Cancellation.throwIfCancelled( cancelToken );

                    // The model is updated after each repository, so results for earlier
                    // repositories are already applied if a later one fails.
                    model.updateItems( collectUpdated( activities, repositoryData ), services, commentsChanged );
                    Cancellation.throwIfCancelled( cancelToken );
                } catch ( ProcessCancelledException e ) {
                    return;
                } catch ( IOException e ) {
                    // Partial results are removed, so a failed repository adds only its cached
                    // comments to the final merge.
                    outgoingComments.remove( repo );
                    activities.remove( repo );

                    if ( !reportFailure( e, error, model ) ) {
                        return;
                    }
                } catch ( ProcessException f ) {
                    outgoingComments.remove( repo );
                    activities.remove( repo );

                    if ( !reportFailure( f, error, model ) ) {
                        return;
                    }
                }
            }

            // Final merge keeps cached comments whose id was not fetched again in this run.
            model.updateItems( collectUpdated( activities, repositoryData ), services, model.isUpdatePending() );
        } finally {
            // Runs on every exit from the try, including cancellation and failure returns, so the
            // state store receives the model's current message and flags.
            stateStore.setMessage( model.getMessage(), model.isUpdatePending(), model.isShowAll() );
        }
    }

    /**
     * Logs the failure, appends its message as a new line to the accumulated error text and sets
     * that text as the model's status. Only the first call made while showFailure is set opens a
     * dialog. It returns false in every case.
     */
    private boolean reportFailure( Exception exception, StringBuilder error, BitBucketServerRepository model ) {
        log.error( exception.getMessage(), exception );

        error.append( exception.getMessage() );
        error.append( "\n" );
        model.setStatusMessage( error.toString() );

        if ( showFailure ) {
            Dialogs.showError( "BitBucket Server", "Refresh failed.",
                                        error.toString(), false, owner );

            showFailure = false;
        }

        return false;
    }

    /**
     * Each pull request yields a resolved item for repo, plus a second, unresolved item when its
     * source remote equals repo. Example: one pull request from repo itself and one from a fork
     * yield three items.
     */
    static List buildItems( RepositoryId3 repo, List commits ) {
        final List result = new ArrayList();
        for ( final BitBucketServerPullRequest pullRequest : (List<BitBucketServerPullRequest>)commits ) {
            result.add( ReviewItem.create( repo, true, pullRequest ) );

            final RepositoryId3 origin = (RepositoryId3)pullRequest.getSourceAnchor().getRemote();
            if ( origin.equals( repo ) ) {
                result.add( ReviewItem.create( repo, false, pullRequest ) );
            }
        }

        return result;
    }

    @NotNull
    private static Set selectComments( @NotNull UserIndex stringListHashMap, @NotNull StashConfig config ) {
        final List repositories = StashConfig.collectRemotes( config );
        final Set result = new HashSet();
        final Set outgoing = new HashSet();
        final Set incoming = new HashSet();

        for ( RepositoryId3 repository : (Set<RepositoryId3>)stringListHashMap.keys() ) {
            if ( !repositories.contains( repository ) ) {
                continue;
            }

            for ( ReviewItem item : (Set<ReviewItem>)stringListHashMap.get( repository ) ) {
                if ( !( item.isResolved() ? incoming : outgoing ).add( item.getReviewRequest().getRawId() ) ) {
                    continue;
                }

                result.add( item );
            }
        }

        return result;
    }

    @NotNull
    private static Collection collectUpdated( @NotNull UserIndex left, @NotNull UserIndex right ) {
        final Set<Long> rawIds = new HashSet<>();
        final Set<NestedEntry> comments = new HashSet<>();
        for ( final RepositoryId3 leftRepo : (Set<RepositoryId3>)left.keys() ) {
            Set<NestedEntry> items = left.get( leftRepo );
            for ( NestedEntry item : items ) {
                comments.add( item );
                rawIds.add( item.getStart() );
            }
        }

        for ( final RepositoryId3 rightRepo : (Set<RepositoryId3>)right.keys() ) {
            Set<NestedEntry> items = right.get( rightRepo );
            for ( NestedEntry item : items ) {
                if ( rawIds.contains( item.getStart() ) ) {
                    continue;
                }

                comments.add( item );
            }
        }

        return comments;
    }

    /**
     * With no parent repository, an empty, unchanged listing is returned. Otherwise the parent's
     * pull requests are listed, and those whose source remote equals this repository become
     * unresolved items filed under the service's own repository.
     */
    private static RemoteListing fetchOutgoingRequests( RepositoryLink originLink, PullRequestService service ) throws IOException {
        final RepositoryId3 origin = originLink.getParent();
        if ( null == origin ) {
            return new RemoteListing( Collections.emptyList(), false );
        }

        final PullRequestService forOrigin = service.withRepository( origin );
        List outgoing = new ArrayList();
        RemoteListing listing = forOrigin.listPullRequests( pullRequestPageLimit, null );
        for ( BitBucketServerPullRequest pr : (List<BitBucketServerPullRequest>)listing.getItems() ) {
            final Object source = pr.getSourceAnchor().getRemote();
            if ( ObjectUtil.equal( originLink.getRepositoryId(), source ) ) {
                outgoing.add( ReviewItem.create( service.getRepository(), false, pr ) );
            }
        }

        return new RemoteListing( outgoing, listing.isChanged() );
    }
}
