package norterex;

import com.miratra.core.gui.ChangeListener;

class PullRequestHostListener implements ChangeListener<BranchPanel> {
    final RefGraphModel host;
    final AbstractPullRequestManager owner;

    PullRequestHostListener(AbstractPullRequestManager owner, RefGraphModel host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void onRefresh(BranchPanel component) {
        SelectionState2 s = (SelectionState2)host.getSelection();
        if (s != null) {
            owner.accepts(s.getSettings());
        }
    }
}
