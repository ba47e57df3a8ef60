package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

/**
 * The callback may arrive on any thread, so the refresh is posted to the SWT thread.
 */
class ClosedPullRequestsListener implements ValueListener<ReviewTarget> {
    ClosedPullRequestsListener(ClosedPullRequestsPage owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ReviewTarget target) {
        SwtThreads.runInSwtThread(new ClosedPullRequestsRefresher(this));
    }

    final ClosedPullRequestsPage owner;
}
