/*
 * The action run when the edit dialog is confirmed. It queues an EditPullRequestTask under the
 * "Edit Pull Request" filter. The task reads the dialog's results back through this runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditPullRequestRunner extends AbstractAction {

    @NotNull
    final ActionContext progress;

    @NotNull
    final EditPullRequestDialog dialog;

    @NotNull
    final EditPullRequestStep step;

    EditPullRequestRunner(
        final EditPullRequestStep step,
        final ActionContext progress,
        final EditPullRequestDialog dialog) {
        this.step = step;
        this.progress = progress;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        final PrefixFilter filter = new PrefixFilter("Edit Pull Request");
        // The action's branch context is reached through the step and prepare references, because
        // the runner keeps no context of its own.
        step.prepare.action.view.getOperationFilter().register(new EditPullRequestTask(this, step.prepare.action.context, progress), filter);
    }
}
