/*
 * Registered on the integrate dialog's radio group. On each selection change it re-applies the
 * rule that the commit message panel is disabled while rebase is selected.
 */
package norterex;

import com.miratra.core.gui.RadioGroupListener;

class RebaseStateListener implements RadioGroupListener {
    RebaseStateListener(IntegratePullRequestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void selectionChanged() {
        this.dialog.updateRebaseState();
    }

    final IntegratePullRequestDialog dialog;
}
