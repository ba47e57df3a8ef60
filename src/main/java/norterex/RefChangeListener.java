/*
 * Listener that reloads the commit list model whenever the ref graph's selection changes.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;

/**
 * A change of the refs selected in the ref graph reloads the commit list.
 */
class RefChangeListener implements SelectionListener<RefGraphModel> {
    final CommitListModel2 model;

    RefChangeListener(CommitListModel2 model) {
        this.model = model;
    }

    @Override
    public void onSelectionChanged(RefGraphModel source) {
        // The source model is not read; any change triggers a full reload.
        model.reload();
    }
}
