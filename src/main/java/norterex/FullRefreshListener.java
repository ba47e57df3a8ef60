/*
 * On a full-refresh notification, resets the change model, clears caches, resets the graph model
 * and reloads the remote model, in that order; the loader argument is unused.
 */
package norterex;

import com.miratra.core.gui.ValueListener;

class FullRefreshListener implements ValueListener {
    final OwnerPanel owner;

    FullRefreshListener(OwnerPanel owner) {
        this.owner = owner;
    }

    public void onFullRefresh(GraphNodeLoader loader) {
        owner.changeModel.reset();
        owner.caches.clear();
        owner.graphModel.reset();
        owner.remoteModel.reload();
    }

    @Override
    public void valueChanged(Object o) {
        onFullRefresh((GraphNodeLoader) o);
    }
}
