/*
 * A "Delete" action item for one pull request. When run, it opens the delete confirmation dialog
 * and passes it a DeletePullRequestStep. The step later reads this action's pull request, branch
 * context and view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DeletePullRequestAction2 extends ActionItem {

    @NotNull
    final NotePullRequest pullRequest;

    @NotNull
    final BranchContext context;

    @NotNull
    final AppliedContext view;


    public DeletePullRequestAction2(
            @NotNull final NotePullRequest pullRequest,
            @NotNull final BranchContext context,
            @NotNull AppliedContext controller) {
        this.pullRequest = pullRequest;
        this.context = context;
        this.view = controller;
        setText(Messages.get("Delete"));
    }

    @Override
    protected void execute() {
        final ActionContext owner = view.getActionContext();
        final DeletePullRequestDialog dialog = new DeletePullRequestDialog(owner);
        // The same ActionContext is given to both the dialog and the step, so the task that is
        // queued later reports to the owner of the dialog.
        dialog.open(new DeletePullRequestStep(this, dialog, owner));
    }
}
