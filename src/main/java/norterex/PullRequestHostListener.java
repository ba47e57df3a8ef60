/*
 * Reschedules the pull-request refresh with the host's current settings each time the selection
 * changes, and does nothing while the host has no settings.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;

class PullRequestHostListener implements SelectionListener<BranchPanel> {
    final RefGraphModel host;
    final AbstractPullRequestManager owner;

    PullRequestHostListener(AbstractPullRequestManager owner, RefGraphModel host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void onSelectionChanged(BranchPanel component) {
        SelectionState2 s = (SelectionState2)host.getSettings();
        if (s != null) {
            owner.scheduleRefresh(s.getSettings());
        }
    }
}
