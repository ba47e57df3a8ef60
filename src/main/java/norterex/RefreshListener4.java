/*
 * Tracking-state listener that does nothing before a change and, after each change, hands a new
 * DeferredReconnect to SwtThreads.runAsync instead of running it inside the notifying call.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class RefreshListener4 implements StateLifecycleListener {
    final RepositoryTreeTable listener;
    final ChangeTreeRenderer renderer;

    RefreshListener4(ChangeTreeRenderer renderer, RepositoryTreeTable listener) {
        this.renderer = renderer;
        this.listener = listener;
    }

    @Override
    public void beforeChange() {
    }

    @Override
    public void afterChange() {
        SwtThreads.runAsync(new DeferredReconnect(this));
    }
}
