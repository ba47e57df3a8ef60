/*
 * Branch panel listener that ignores the panel passed in, reloads the whole RevisionSelection, and
 * then notifies its listeners.
 */
package norterex;

class SelectionChangeListener4 implements com.miratra.core.gui.SelectionListener<BranchPanel> {
    final RevisionSelection owner;

    SelectionChangeListener4(RevisionSelection owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(BranchPanel selection) {
        owner.reload();
        owner.notifyChanged();
    }
}
