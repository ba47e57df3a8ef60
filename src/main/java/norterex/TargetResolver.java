/*
 * Background step that gathers every branch a pull request could target. run resolves the origin
 * repository id through the provider's remote list, asks confirmPush whether to push first, then
 * collects PullRequestKey candidates from the origin's remote-tracking branches, from other
 * configured remotes the provider knows, and from ls-remote on provider forks not already covered.
 * It returns null to stop, NoTargetsOutcome when nothing was found, or TargetsReady with the
 * candidates, origin id, push selection and confirmation.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TargetResolver implements ResourceOpener<RepositoryOpener>
{
    final BranchContext project;
    /**
     * The ref the request starts from (submit's sourceOrigin); its remote identifies the origin.
     */
    final RefName request;
    /**
     * The hostingTarget from submit; null makes confirmPush skip the push question.
     */
    final RefName target;
    final RemoteName remote;
    /**
     * Local branch form of request, left out of the origin's own candidates.
     */
    final RefName sourceRequest;
    /**
     * Configuration whose remote list is scanned for other known repositories.
     */
    final RepositoryConfig2 branch;
    final PullRequestAction owner;

    TargetResolver( final PullRequestAction owner, final BranchContext project, final RefName request, final RefName target, final RemoteName remote, final RefName sourceRequest, final RepositoryConfig2 branch )
    {
        this.owner = owner;
        this.project = project;
        this.request = request;
        this.target = target;
        this.remote = remote;
        this.sourceRequest = sourceRequest;
        this.branch = branch;
    }

    @Override
    public CommandResult run( @NotNull final RepositoryOpener _opener, @NotNull final Flags _flags, @NotNull final CancelToken cancel, @NotNull final ActionContext context ) throws ProcessException
    {
        // A null remote list from the provider ends the run with no result.
        final RemoteList remoteList = owner.findRepository( project, owner.repository );
        if ( remoteList == null )
        {
            return null;
        }

        // request must carry a remote, and that remote must appear in the provider's list.
        final RemoteIdentity originId = RemoteList.findRemote( remoteList, ( RemoteName ) Preconditions.checkNotNull( request.getRemote() ) );
        if ( originId == null )
        {
            log.warn( "Repository ID is unexpectedly null for " + request );
            return null;
        }

        RepositorySelection forFork = null;
        final Set<PullRequestKey> candidates;

        // Closed in the finally below on every exit, including the early return on cancel.
        final LocalRepository repository = _opener.open( project );
        final Pair confirmation;

        try
        {
            // null means the user cancelled, so nothing is collected.
            final Pair checked = PullRequestAction.confirmPush( target, repository, cancel, context );
            if ( checked == null )
            {
                return null;
            }

            confirmation = checked;

            // Holds ids whose branches came from local remote-tracking refs; forks in this set are
            // not listed again over the network.
            final Set knownRepos = new HashSet();
            knownRepos.add( originId );

            candidates = new HashSet<>();

            // The origin's branches become local names and the source branch itself is skipped:
            // with origin/main and origin/feature and source feature, only main is added.
            for ( final RefName target : ( List<RefName> ) PullRequestAction.filterRepositories( GitBranchListing.remoteBranches( repository.getValidRepository() ), remote ) )
            {
                if ( target.equals( sourceRequest ) && RemoteName.isSameRef( remote, remote ) )
                {
                    continue;
                }

                final PullRequestKey item = new PullRequestKey( originId, target );
                candidates.add( item );
            }

            // then: add other known, different from own, remotes
            final List<RemoteEntry3> knownRemotes = branch.getRemotes();

            // Each configured remote other than the origin that the provider knows adds its
            // branches under its own id.
            for ( final RemoteEntry3 remote : knownRemotes )
            {
                final RemoteIdentity candidate = RemoteList.findRemote( remoteList, remote );

                if ( candidate != null )
                {
                    if ( !ObjectUtil.equal( candidate, originId ) )
                    {
                        knownRepos.add( candidate );

                        for ( final RefName target : ( List<RefName> ) PullRequestAction.filterRepositories( GitBranchListing.remoteBranches( repository.getValidRepository() ), remote ) )
                        {
                            final PullRequestKey item = new PullRequestKey( candidate, target );
                            candidates.add( item );
                        }
                    }
                }
            }

            final Set<WalkStep> forks;
            try
            {
                // The fork list must not be empty, checked just below; an IOException becomes
                // ProcessException.
                forks = owner.collectTargets( owner.repository, project, originId, context );
            }
            catch ( final IOException e )
            {
                throw new ProcessException( e );
            }

            Preconditions.checkState( forks.size() >= 1 );

            for ( final WalkStep fork : forks )
            {
                final RemoteIdentity candidate = ( RemoteIdentity ) fork.getFirst();

                // forFork is the third element of the first entry the iteration yields, so Set
                // iteration order decides which.
                if ( forFork == null )
                {
                    forFork = ( RepositorySelection ) fork.getThird();
                }

                if ( knownRepos.contains( candidate ) )
                {
                    continue;
                }

                final RemoteUrl url = ( RemoteUrl ) fork.getSecond();
                // Branches of forks not yet covered are listed straight from their URL with silent
                // output; each key of the returned map becomes a candidate.
                final LsRemoteCommand listCommand = new LsRemoteCommand( repository.getDirectory(), repository.getRepoOptions(), repository.getPathProvider() );
                final Map remoteBranches = listCommand.listBranches( new RemoteUrlIdentity( url ), OutputListener.SILENT, cancel );

                for ( final RefName targetRef : ( Set<RefName> ) remoteBranches.keySet() )
                {
                    final PullRequestKey item = new PullRequestKey( candidate, targetRef );
                    candidates.add( item );
                }
            }
        }
        finally
        {
            repository.close();
        }

        // Empty only when neither the remotes nor any fork left a branch after filtering.
        if ( candidates.isEmpty() )
        {
            return new NoTargetsOutcome( this );
        }

        // Holds because forks was checked non-empty and the first entry sets forFork.
        Preconditions.checkState( forFork != null );
        return new TargetsReady( this, candidates, originId, forFork, confirmation );
    }

}
