/*
 * Acts on one TreeNode fixed at construction: isEnabled adds a check to the parent's, and execute
 * passes the node to applyTo. Both run through chains of overridable hooks that hand the value
 * back and forth between Object and TreeNode overloads, ending in accepts(TreeNode) and
 * remove(Object); overriding any link replaces everything after it.
 */
package norterex;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection held by a tree's selection node: it is enabled while it can act on
 * the selection, and acts on that node when it is executed. Subclasses narrow the checks and supply
 * the work by overriding one of the hooks below.
 */
abstract class TreeViewerBase extends ActionItem {
  @NotNull
  protected final TreeNode node;

  protected TreeViewerBase(@NotNull TreeNode node) {
    this.node = node;
  }

  @Override
  protected boolean isEnabled() {
    // The cast to Object picks the overload that starts the chain; without it the TreeNode
    // overload would be called directly.
    return super.isEnabled() && isRemovable((Object)node);
  }

  @Override
  protected void execute() {
    applyTo(node);
  }

  /**
   * Whether the action can act on the node; by default when it accepts it.
   */
  protected boolean isRemovable(Object object) {
    return isRemovable((TreeNode)object);
  }

  protected boolean isRemovable(@NotNull TreeNode selection) {
    return accepts((Object)selection);
  }

  protected boolean accepts(Object object) {
    return acceptsObject(object);
  }

  protected boolean acceptsObject(Object object) {
    return accepts((TreeNode)object);
  }

  /**
   * The base rule: something is selected.
   */
  protected boolean accepts(@NotNull TreeNode selection) {
    return selection.getSelectedItem() != null;
  }

  protected void applyTo(Object object) {
    onUpdate(object);
  }

  protected void onUpdate(Object object) {
    remove(object);
  }

  /**
   * By default takes the selected child nodes out of the selection node.
   */
  protected void remove(Object object) {
    final TreeNode selection = (TreeNode)object;
    // A copy is iterated because removeChild changes the child list; only TreeNode children whose
    // parent is this node are removed.
    for (final Object child : new ArrayList(selection.getChildren())) {
      if (child instanceof TreeNode && ((TreeNode)child).getParent() == selection) {
        selection.removeChild((TreeNode)child);
      }
    }
  }
}
