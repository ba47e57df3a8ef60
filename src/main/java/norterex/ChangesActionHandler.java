/*
 * Watches the repository tree table's state and turns each change into a filter on the branch tree
 * view. A working copy gives a root for its file, no working copy gives no filter, and the
 * directory-mode flag is passed through unchanged.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class ChangesActionHandler extends StateWatcher {
    public static void attach(BranchTreeView treeView, RepositoryTreeTable treeTable, CompositeListener listener) {
        (new ChangesActionHandler(treeView, treeTable)).attachListeners(listener);
    }

    private ChangesActionHandler(BranchTreeView treeView, RepositoryTreeTable treeTable) {
        super(treeTable);
        this.treeView = treeView;
    }

    private final BranchTreeView treeView;

    protected void onStateChanged(@Nullable WorkingCopy repo, boolean directoryMode) {
        treeView.applyFilter(repo != null ? new FileRoot(repo.getFile()) : null, directoryMode);
    }

    @Override
    protected void onStateChanged(ResolvedItem2 item, boolean directoryMode) {
        // The item is cast to a working copy, so a resolved item of any other kind fails here.
        onStateChanged((WorkingCopy) item, directoryMode);
    }
}
