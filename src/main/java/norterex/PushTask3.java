/*
 * Command run after a target is chosen: it opens the project's repository, pushes the local branch
 * first when the stored confirmation asks for it, then runs the chosen pull request operation. The
 * repository is closed on every path, and afterwards the action's listener receives the set of the
 * origin and chosen remote ids.
 */
package norterex;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PushTask3 implements NorteRexCommands<RepositoryOpener>
{
    /**
     * Operation executed on the opened repository after any push.
     */
    final PullRequestOperation outcome;
    /**
     * Remote id of the chosen target, reported together with the origin id when the command ends.
     */
    final RemoteIdentity repository;
    final PullRequestTargetListener owner;

    PushTask3( final PullRequestTargetListener owner, final PullRequestOperation outcome, final RemoteIdentity repository )
    {
        this.owner = owner;
        this.outcome = outcome;
        this.repository = repository;
    }

    @NotNull
    @Override
    public Set getKinds()
    {
        // Locks only the project's repository while the command runs.
        final Set singleton = Collections.singleton( owner.owner.owner.project.getFile() );

        return singleton;
    }

    @Nullable
    @Override
    public ActionHandler execute( @NotNull final RepositoryOpener _opener, @NotNull final OperationReporter reporter, @NotNull final ExecutionContext _extra, @NotNull final Flags flags, @NotNull final CancelToken cancel ) throws ProcessException
    {
        final BranchContext being = owner.owner.owner.project;
        final RemoteIdentity original = owner.owner.repository;
        final LocalRepository repository = _opener.open( being );

        try
        {
            // confirmPush yields true only for a branch target with a tracking remote, so the
            // second element is a remote name and the target null check holds.
            if ( ( ( Boolean ) owner.owner.confirmation.getFirst() ).booleanValue() )
            {
                final RemoteName name = ( RemoteName ) owner.owner.confirmation.getSecond();
                final RefName target = ( RefName ) Preconditions.checkNotNull( owner.owner.owner.target );
                repository.createPushCommand().push( name, target, reporter.getStatus(), flags );
            }

            // Runs whether or not a push happened.
            outcome.execute( owner.owner.owner.project, owner.owner.repository, repository, reporter, _extra, EntryConsumer.NO_OP, flags, cancel, owner.ui );

            return null;
        }
        catch ( final IOException e )
        {
            // IOException is wrapped so callers only see ProcessException.
            throw new ProcessException( e );
        }
        finally
        {
            repository.close();

            {
                // Built in finally, so it is sent even when the push or operation fails; when the
                // chosen target is the origin itself, the HashSet holds a single id.
                final Set<RemoteIdentity> changed = new HashSet<RemoteIdentity>( Arrays.asList( original, this.repository ) );

                try
                {
                    owner.owner.owner.owner.context.accept( changed );
                }
                catch ( final Cancellation e )
                {
                    // A Cancellation from the listener becomes ProcessCancelledException; thrown
                    // from finally, it replaces any exception already in flight.
                    throw new ProcessCancelledException( e );
                }
            }
        }
    }
}
