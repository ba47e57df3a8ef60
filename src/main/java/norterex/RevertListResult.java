/*
 * Picks the next step once the parents of the revert commit are loaded. With fewer than two
 * parents the page closes with index 2 and mainline stays null. With two or more, a parent
 * selection dialog opens, and RevertConfirmCallback handles the answer.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class RevertListResult implements ActionHandler {
    final RevertPreparer preparer;
    final List commits;

    RevertListResult(RevertPreparer preparer, List list) {
        this.preparer = preparer;
        this.commits = list;
    }

    @Override
    public void run(@NotNull ActionContext actionContext) {
        if (commits.size() < 2) {
            preparer.page.onClose(2);
        } else {
            final ParentSelectionDialog dialog = ParentSelectionDialog.createAlternative(ParentSelectionDialog.wrapRevisions(commits), "Revert", preparer.page.getActionContext());
            dialog.open(new RevertConfirmCallback(this, dialog));
        }
    }
}
