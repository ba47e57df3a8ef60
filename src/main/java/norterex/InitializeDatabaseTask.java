/*
 * Task for creating a new review database. It registers a CollectUsersAction for the repository on
 * the host's operation filter, under the label produced by the owner's initialize().
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class InitializeDatabaseTask extends AbstractAction {
    @NotNull
    final BranchContext repository;
    /**
     * Service shared with CollectUsersAction through its parent field; that action sets its
     * preference flag.
     */
    @NotNull
    final NotePullRequestService state;
    @NotNull
    final ReviewDatabaseConfigurator owner;

    InitializeDatabaseTask(@NotNull ReviewDatabaseConfigurator owner, @NotNull BranchContext repository, @NotNull NotePullRequestService state) {
        this.owner = owner;
        this.repository = repository;
        this.state = state;
    }

    @Override
    protected void execute() {
        this.owner.host.getOperationFilter().register(new CollectUsersAction(this, this.repository), this.owner.initialize());
    }
}
