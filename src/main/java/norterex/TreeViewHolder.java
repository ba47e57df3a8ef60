/*
 * Wraps one TreeView given at construction and passes node and selection lookups to it unchanged:
 * getNode returns the item's data, and getSelectedNodes returns an empty list once the tree is
 * disposed.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives handlers of a tree, such as drag and drop, access to its view and to the nodes behind its
 * items.
 */
class TreeViewHolder {
  @NotNull
  private final TreeView view;

  TreeViewHolder(@NotNull TreeView view) {
    this.view = view;
  }

  @NotNull
  public TreeView getView() {
    return view;
  }

  @Nullable
  public Object getNode(@NotNull TreeItem item) {
    return view.getNode(item);
  }

  /**
   * The selected nodes, in tree order.
   */
  @NotNull
  public List getSelectedNodes() {
    return view.getNodes();
  }
}
