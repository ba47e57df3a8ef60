/*
 * Passes each refresh event, taken as a commit filter set, to the owning painter, which rebuilds
 * its items from that set's entries.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

final class CommitFilterSelectionListener implements ChangeListener {
    final AbstractBranchPainter owner;

    CommitFilterSelectionListener(AbstractBranchPainter owner) {
        this.owner = owner;
    }

    public void onSelection(CommitFilterSet selection) {
        // Rebuilt from the new selection entries.
        this.owner.updateItems(selection.getEntries());
    }

    @Override 
    public void onRefresh(Object event) {
        // Any other event type fails here with ClassCastException.
        this.onSelection((CommitFilterSet) event);
    }
}
