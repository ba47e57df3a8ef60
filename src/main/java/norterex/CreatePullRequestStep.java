/*
 * The action run when the create-pull-request dialog is confirmed. It reads the chosen target,
 * message and assignees, and queues a CreatePullRequestTask3 to write the pull request.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CreatePullRequestStep extends AbstractAction {

    @NotNull
    final CreatePullRequestDialog4 dialog;
    @NotNull
    final CreatePullRequestRunnable runnable;

    CreatePullRequestStep(final CreatePullRequestRunnable runnable, final CreatePullRequestDialog4 dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        final RefName target = dialog.getTargetBranch();
        final String message = dialog.getMessage();
        final List reviews = dialog.getAssignees();
        // The dialog values are read here, at confirmation time, and copied into the task. The
        // task runs later and does not read the dialog again.
        runnable.creator.view.getOperationFilter().register(new CreatePullRequestTask3(this, runnable.creator.repository, runnable.progress, target, message, reviews), new PrefixFilter("Create Pull Request"));
    }
}
