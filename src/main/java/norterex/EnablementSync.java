/*
 * Enables the owner's diff control only while the watched commit list holds items;
 * ChangeListModel.attachListener registers it and calls install.
 */
package norterex;

class EnablementSync implements ToggleListener {
    final CommitListModel2 selection;
    final ChangeListModel owner;

    EnablementSync(ChangeListModel owner, CommitListModel2 selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void updated() {
        owner.getControl().setEnabled(this.selection.getItemCount() > 0);
    }
}
