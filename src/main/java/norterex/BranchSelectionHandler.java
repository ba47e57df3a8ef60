/*
 * Passes repository state changes from the tree on to the ref graph model: the root's file and
 * nested flag go to setShowFlag together with whether the change is the initial one.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class BranchSelectionHandler extends StateWatcher {
  private final RefGraphModel selectionModel;

  public static void attach(RefGraphModel selectionModel, RepositoryTreeTable tree, CompositeListener listeners) {
    new BranchSelectionHandler(selectionModel, tree).attachListeners(listeners);
  }

  private BranchSelectionHandler(RefGraphModel selectionModel, RepositoryTreeTable tree) {
    super(tree);

    this.selectionModel = selectionModel;
  }

  protected void onRepositoryChanged(@Nullable Repository3 root, boolean isInitialChange) {
    // When root is null, both the file root and the nested flag fall back together, so the model
    // gets null and false.
    selectionModel.setShowFlag(root != null ? new FileRoot(root.getFile()) : null, root != null && root.isNested(), isInitialChange);
  }

  @Override
  protected void onStateChanged(ResolvedItem2 repository, boolean isInitialChange) {
    // The cast requires every state the tree reports to be a Repository3.
    onRepositoryChanged((Repository3) repository, isInitialChange);
  }
}
