/*
 * Result returned after the fast-forward check. When a fast forward is possible it asks the user
 * to confirm, and FastForwardCallback handles the answer; otherwise it closes the merge page with
 * OK at once.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeCheckResult implements ActionHandler {
    final MergeCheckTask task;
    final boolean fastForward;

    MergeCheckResult(MergeCheckTask task, boolean fastForward) {
        this.task = task;
        this.fastForward = fastForward;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (fastForward) {
            ConfirmDialog.show(task.page.getShell().getText(), "Do you want to perform a fast-forward merge?", "This will just move the branch pointer to the selected commit.", MergeTexts.fastForwardLabel(), task.label, true, false, task.page.getActionContext())
                    .open(new FastForwardCallback(this));
        } else {
            task.page.onClose(AbstractDialog.OK);
        }
    }
}
