/*
 * Holds one ItemTreeNode, set once at construction and handed back unchanged by getNode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branches-tree node that an executable item runs on.
 */
public final class TreeNodeReference {
  @NotNull
  private final ItemTreeNode node;

  public TreeNodeReference(@NotNull ItemTreeNode node) {
    this.node = node;
  }

  @NotNull
  public ItemTreeNode getNode() {
    return node;
  }
}
