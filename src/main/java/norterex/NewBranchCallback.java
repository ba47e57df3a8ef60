/*
 * Dialog callback that reads the chosen name and type from the new-branch dialog and registers an
 * AddBranchOrBookmarkAction on the handler's cache, labelled "Add Bookmark" or "Add Branch".
 */
package norterex;

class NewBranchCallback extends DialogCallback {
    final NewBranchDialog dialog;
    final NewBranchHandler owner;

    NewBranchCallback(NewBranchHandler owner, NewBranchDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        // Both values were stored by NewBranchDialog.onOk.
        HgRefName ref = this.dialog.getNewRef();
        boolean bookmark = this.dialog.isBookmarkSelected();
        this.owner.queue.register(new AddBranchOrBookmarkAction(this.owner.repository, ref,
                bookmark), new PrefixFilter(bookmark ? "Add Bookmark" : "Add Branch"));
    }
}
