/*
 * Opens the edit dialog with the user list loaded by EditPullRequestPrepare. It gives the dialog
 * an EditPullRequestRunner to run on confirmation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditPullRequestStep implements ActionHandler {

    @NotNull final EditPullRequestPrepare prepare;
    final ReviewUserList remotes;

    EditPullRequestStep(final EditPullRequestPrepare prepare, final ReviewUserList users) {
        this.prepare = prepare;
        this.remotes = users;
    }

    @Override
    public void run(@NotNull final ActionContext progress) {
        // The progress context received here is shared by the dialog and the runner.
        final EditPullRequestDialog dialog = new EditPullRequestDialog(prepare.action.repository, remotes, prepare.action.gui, progress);
        dialog.open(new EditPullRequestRunner(this, progress, dialog));
    }
}
