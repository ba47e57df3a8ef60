/*
 * The action run when the delete dialog is confirmed. It queues a DeletePullRequestTask under the
 * "Delete Pull Request" filter, carrying the comments choice.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeletePullRequestStep extends AbstractAction {

    @NotNull
    final DeletePullRequestAction2 action;
    @NotNull
    final DeletePullRequestDialog dialog;
    @NotNull
    final ActionContext progress;

    DeletePullRequestStep(final DeletePullRequestAction2 act,
                          final DeletePullRequestDialog d,
                          final ActionContext progress) {
        action = act;
        dialog = d;
        this.progress = progress;
    }

    @Override
    protected void execute() {
        // Read through the getter, because the dialog's widgets may already be disposed at this
        // point.
        final boolean deleteComments = dialog.getDeleteComments();
        final PrefixFilter filter = new PrefixFilter("Delete Pull Request");
        action.view.getOperationFilter().register(new DeletePullRequestTask(this, action.context, progress, deleteComments), filter);
    }

}
