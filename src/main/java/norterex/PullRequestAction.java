/*
 * Base for creating a pull request on a hosting provider. submit derives the source branch from a
 * remote-tracking ref and registers a TargetResolver with the executor's operation filter; that
 * resolver later uses the static helpers here and the three abstract hooks, which each provider
 * subclass implements. filterRepositories reduces a ref collection to sorted local branch refs,
 * and confirmPush asks whether unpushed local commits should be pushed first.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PullRequestAction
{
    final String providerName;
    /**
     * Receives the set of remote ids touched once a pull request operation ends; PushTask3 calls
     * accept on it.
     */
    final CommentListener context;
    /**
     * Passed to findRepository and collectTargets when the TargetResolver runs.
     */
    final RepositoryContext4 repository;
    /**
     * Its operation filter receives the TargetResolver that submit builds.
     */
    final AppliedContext executor;

    protected PullRequestAction( @NotNull final String providerName, final CommentListener context, final RepositoryContext4 repository, final AppliedContext executor )
    {
        this.providerName = providerName;
        this.context = context;
        this.repository = repository;
        this.executor = executor;
    }

    /**
     * sourceOrigin must carry a remote; filtering it against that same remote turns, e.g.,
     * origin/feature into the branch ref feature. A remote HEAD as source gives an empty list, so
     * get(0) throws. Returns true as soon as the resolver is registered; the target lookup happens
     * later when the resolver runs.
     */
    public final boolean submit( @NotNull final BranchContext branch, final RefName hostingTarget, @NotNull final RefName sourceOrigin )
    {
        final RepositoryConfig2 config = branch.getConfig();

        final RemoteName originRepository = ( RemoteName ) Preconditions.checkNotNull( sourceOrigin.getRemote() );
        final RefName sourceRequest = ( RefName ) filterRepositories( Collections.singletonList( sourceOrigin ), originRepository ).get( 0 );
        final TargetResolver resolver = new TargetResolver( this, branch, sourceOrigin, hostingTarget, originRepository, sourceRequest, config );

        executor.getOperationFilter().register( resolver );

        return true;
    }

    /**
     * Remote HEAD refs are dropped, local branches are kept as branch refs, and a remote branch is
     * kept, as a branch ref with the same branch name, only when its remote matches the given one.
     * Any other ref kind fails the checkState. The result is sorted with EuKeyComparator.
     */
    @NotNull
    static List filterRepositories( @NotNull final Collection sourceOrigin, @NotNull final RemoteIdentity2 remote )
    {
        final List<RefName> candidates = new ArrayList<>();
        for ( final RefName ref : ( Collection<RefName> ) sourceOrigin )
        {
            if ( ref.isRemoteHead() )
            {
                continue;
            }

            if ( ref.isBranch() )
            {
                candidates.add( RefName.branch( ref.getBranchName() ) );
                continue;
            }

            Preconditions.checkState( ref.isRemoteBranch() );
            if ( RemoteName.isSameRef( ref.getRemote(), remote ) )
            {
                candidates.add( RefName.branch( ref.getBranchName() ) );
            }
        }

        return CollectionSorter.sort( candidates, EuKeyComparator.INSTANCE );
    }

    /**
     * Returns a pair of (push first, remote to push to), or null when the user cancels the dialog.
     * A null or non-branch target, no tracking info, no local commits, or local commits without a
     * remote tracking ref all give (false, null) without any question being asked.
     */
    static Pair confirmPush( @Nullable RefName hostingTarget, @NotNull final LocalRepository repository, @NotNull final CancelToken cancel, @NotNull final ActionContext context ) throws ProcessException
    {
        if ( hostingTarget == null )
        {
            return new Pair( Boolean.FALSE, null );
        }

        if ( !hostingTarget.isBranch() )
        {
            return new Pair( Boolean.FALSE, null );
        }

        final BranchTracking tracking = BranchTracking.forBranch( hostingTarget, repository, false, true, cancel );

        if ( tracking != null && tracking.getLocalCommits().size() > 0 )
        {
            final RefName remoteRef = tracking.getRemoteRef();
            if ( remoteRef == null )
            {
                return new Pair( Boolean.FALSE, null );
            }

            final int choice = Dialogs.ask( "Create Pull Request", "Do you want to push your local commits first?", "You have local commits which are not yet present in the server-side " + "Provider" + " repository. Unless you push them now, these local commits will not be included in the Pull Request.", "Push", "Skip", true, false, context );
            if ( choice == Dialogs.CANCELLED )
            {
                return null;
            }

            // The second element is the tracking ref's remote; the first is true only when the
            // dialog answer equals 8.
            return new Pair( Boolean.valueOf( choice == 8 ), remoteRef.getRemote() );
        }

        return new Pair( Boolean.FALSE, null );
    }

    /**
     * A null result makes TargetResolver stop and return no result.
     */
    protected abstract RemoteList findRepository( BranchContext project, RepositoryContext4 context );

    /**
     * Must return at least one entry, which TargetResolver checks; each entry's first, second and
     * third elements are read as repository id, URL and push selection.
     */
    protected abstract Set collectTargets( RepositoryContext4 context, BranchContext project, RemoteIdentity remote, ActionContext origin ) throws IOException, ProcessException;

    /**
     * Called from TargetsReady.show with the candidate keys, the local source branch, the origin
     * repository id and the push selection; the provider reports back through tab.
     */
    protected abstract void pushTargets( Set targets, RefName sourceRequest, RemoteIdentity push, RepositorySelection forFork, ActionContext context, PullRequestOperationCallback tab );
}
