/*
 * Runs when the plain checkout confirmation is accepted. It queues a checkout of the stored branch
 * through CheckoutBranchCommand.checkoutBranchNow with mergeTrackedBranch false, so there is no
 * fast-forward to a tracked branch.
 */
package norterex;

final class CheckoutWithoutFastForwardCallback extends AbstractAction {
    final RepositoryFileMapper fileMapper;
    final RefName branch;
    final StashOptionsOwner options;
    final RepositoryState4 resultHandler;
    final CommandSetMarker commandSet;
    final ActionContext monitor;

    CheckoutWithoutFastForwardCallback(RepositoryFileMapper fileMapper, RefName branch, StashOptionsOwner options, RepositoryState4 resultHandler, CommandSetMarker commandSet, ActionContext monitor) {
        this.fileMapper = fileMapper;
        this.branch = branch;
        this.options = options;
        this.resultHandler = resultHandler;
        this.commandSet = commandSet;
        this.monitor = monitor;
    }

    protected void execute() {
        CheckoutBranchCommand.checkoutBranchNow(false, this.fileMapper, this.branch, this.options, this.resultHandler, this.commandSet, this.monitor);
    }
}
