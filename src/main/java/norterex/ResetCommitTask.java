/*
 * Runs after the reset dialog is confirmed. It reads the chosen commit, the mode and the
 * line-ending option from the dialog, then registers a ResetOperation for the selected repository
 * with the action's operation filter, keyed by the reset menu label.
 */
package norterex;

class ResetCommitTask extends AbstractAction {
    final ResetDialog resetProcess;
    final Repository3 selectedCommit;
    final ActionContext handler;
    final ResetCommitAction action;
    ResetCommitTask(ResetCommitAction action, ResetDialog dialog, Repository3 repository, ActionContext handler) {
        this.action=action;
        this.resetProcess = dialog;
        this.selectedCommit = repository;
        this.handler = handler;
    }

    @Override
    protected void execute() {
        final RevisionId targetCommit = resetProcess.getSelectedCommit();
        final ResetMode resetMode = resetProcess.getResetMode();
        // This option is passed as the operation's first argument, updateWorkingTree, while the
        // operation's requireCleanTree argument is given as false.
        final boolean requireCleanTree = resetProcess.isFixLineEndings();
        ((ResetCommitAction)action).context.getOperationFilter().register(new ResetOperation(requireCleanTree, selectedCommit, targetCommit, resetMode, false,
                action.settings, action.repositoryState, handler), new PrefixFilter(ResetDialogTexts.getMenuLabel()));
    }
}
