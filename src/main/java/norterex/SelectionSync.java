/*
 * Carries the change list's selection into the diff tree. Nothing happens when both are empty or
 * when the record already matches the shown change. An empty list selection clears the tree; any
 * other selection reveals that record, scrolled to its first change.
 */
package norterex;

class SelectionSync implements ToggleListener {
    final ChangeListModel owner;

    SelectionSync(ChangeListModel owner) {
        this.owner = owner;
    }

    @Override
    public void updated() {
        CommitPickState rec = (CommitPickState) this.owner.changeList.getSelectedItem();
        SelectionState ch = (SelectionState) this.owner.getSelectedItem();
        if (rec == null && ch == null) {
            return;
        }
        // A matching pair returns early, so repeated notifications for an unchanged selection do
        // not reveal again.
        if (rec != null && ch != null && rec.getCommit().equals(ch.getFile()) && rec.getPickCommit().equals(ch.getCommit())) {
            return;
        }
        if (rec == null) {
            this.owner.reveal((SelectionState) null, ScrollMode.TO_FIRST_CHANGE);
            return;
        }
        this.owner.reveal(SelectionState.fromRecord(rec), ScrollMode.TO_FIRST_CHANGE);
    }
}
