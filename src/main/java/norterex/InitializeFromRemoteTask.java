/*
 * Action that registers a single-key operation for the repository with the owner host's operation
 * filter, passing the owner's initialize() along. When it runs, the operation sets a status,
 * fetches the remote's reviews into the repository, then removes the remote from the service's
 * state, and returns no handler. The fetch comes first, so if it throws, the remote is not
 * removed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * After confirmation, queues the initialization from a remote under the "Initialize Review
 * Database" label: the remote's review data is fetched, then the database starts from it.
 */
class InitializeFromRemoteTask extends AbstractAction {
    @NotNull
    final ReviewDatabaseConfigurator owner;
    @NotNull
    final BranchContext repository;
    @NotNull
    final NotePullRequestService state;
    @NotNull
    final RemoteName remote;

    InitializeFromRemoteTask(@NotNull ReviewDatabaseConfigurator owner, @NotNull BranchContext repository, @NotNull NotePullRequestService state, @NotNull RemoteName remote) {
        this.owner = owner;
        this.repository = repository;
        this.state = state;
        this.remote = remote;
    }

    @Override
    protected void execute() {
        // The anonymous operation reads remote and state from this object's fields when it runs,
        // not when it is registered.
        this.owner.host.getOperationFilter().register(new SingleKeyOperation(this.repository) {
            @Override
            @Nullable
            protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository context, @NotNull OperationReporter progress, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
                flags.setStatus(Messages.get("Fetching reviews"));
                ReviewDatabase.fetchReviewsFrom(remote, context, progress.getStatus());
                // The database starts from the remote's once its reviews are in.
                state.removeRepository(remote);
                // Returns null, so no handler is given back to the caller.
                return null;
            }
        }, this.owner.initialize());
    }
}
