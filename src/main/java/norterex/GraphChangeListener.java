/*
 * Adapts a view listener callback into a reload of the one commit list model it holds. It keeps no
 * other state.
 */
package norterex;

import com.miratra.core.gui.ViewListener;

/**
 * A change of the log's view mode (graph or flat list) reloads the commit list in the new mode.
 */
class GraphChangeListener implements ViewListener {
    final CommitListModel2 model;

    GraphChangeListener(CommitListModel2 model) {
        this.model = model;
    }

    @Override
    public void viewChanged() {
        model.reload();
    }
}
