/*
 * Handles the two buttons of the fast-forward question: the first means fast-forward, the second
 * means a plain checkout. Either way the answer is saved under the same setting key that supplies
 * the dialog's default. The branch checkout is then queued with mergeTrackedBranch set to that
 * answer.
 */
package norterex;

final class FastForwardChoice extends ChoiceListener {
    final ActionCallback settings;
    final RepositoryFileMapper fileMapper;
    final RefName branch;
    final StashOptionsOwner options;
    final RepositoryState4 resultHandler;
    final CommandSetMarker commandSet;
    final ActionContext monitor;

    FastForwardChoice(ActionCallback settings, RepositoryFileMapper fileMapper, RefName branch, StashOptionsOwner options, RepositoryState4 resultHandler, CommandSetMarker commandSet, ActionContext monitor) {
        this.settings = settings;
        this.fileMapper = fileMapper;
        this.branch = branch;
        this.options = options;
        this.resultHandler = resultHandler;
        this.commandSet = commandSet;
        this.monitor = monitor;
    }

    protected void onFirst() {
        this.applyChoice(true);
    }

    protected void onSecond() {
        this.applyChoice(false);
    }

    private void applyChoice(boolean fastForward) {
        this.settings.setBoolean("git.switchBranch.fastForward", fastForward);
        CheckoutBranchCommand.checkoutBranchNow(fastForward, this.fileMapper, this.branch, this.options, this.resultHandler, this.commandSet, this.monitor);
    }
}
