/*
 * Runs when the remote-branch checkout dialog is accepted. It reads the target branch, the local
 * branch name and the two choice flags from that dialog, then queues one CheckoutBranchOperation
 * through the command set.
 */
package norterex;

final class CheckoutBranchCallback extends AbstractAction {
    final CheckoutRemoteBranchDialog dialog;
    final CommandSetMarker commandSet;
    final RepositoryFileMapper fileMapper;
    final StashOptionsOwner options;
    final RepositoryState4 resultHandler;
    final ActionContext monitor;

    CheckoutBranchCallback(CheckoutRemoteBranchDialog dialog, CommandSetMarker commandSet, RepositoryFileMapper fileMapper, StashOptionsOwner options, RepositoryState4 resultHandler, ActionContext monitor) {
        this.dialog = dialog;
        this.commandSet = commandSet;
        this.fileMapper = fileMapper;
        this.options = options;
        this.resultHandler = resultHandler;
        this.monitor = monitor;
    }

    protected void execute() {
        RefName targetBranch = this.dialog.getTargetBranch();
        RefName localBranch = this.dialog.getLocalBranch();
        boolean confirmed = this.dialog.isConfirmed();
        boolean trackRemote = this.dialog.isTrackRemote();
        // The dialog's confirmed flag becomes overwriteLocalBranch and its track flag becomes
        // fetchRemote. mergeTrackedBranch is false here and no remote is named, so this path does
        // no fast-forward.
        this.commandSet.execute(new CheckoutBranchOperation(this.fileMapper, targetBranch, localBranch, false, confirmed, trackRemote, (RemoteIdentity2)null, this.options, this.resultHandler, this.monitor), new PrefixFilter("Check Out Branch"));
    }
}
