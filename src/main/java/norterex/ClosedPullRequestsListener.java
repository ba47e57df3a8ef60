/*
 * Listens to a ReviewTarget. On any value change or refresh, it schedules
 * ClosedPullRequestsRefresher on the SWT thread, so the owning page re-reads its check mark from
 * the target there.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class ClosedPullRequestsListener implements ValueListener<ReviewTarget>, ChangeListener<ReviewTarget> {
    ClosedPullRequestsListener(ClosedPullRequestsPage owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ReviewTarget target) {
        SwtThreads.runInSwtThread(new ClosedPullRequestsRefresher(this));
    }

    /**
     * The review target tells its change listeners as a value listener is told.
     */
    @Override
    public void onRefresh(ReviewTarget target) {
        valueChanged(target);
    }

    final ClosedPullRequestsPage owner;
}
