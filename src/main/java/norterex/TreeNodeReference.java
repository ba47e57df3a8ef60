package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branches-tree node that an executable item runs on.
 */
public final class TreeNodeReference {
  @NotNull
  private final TreeNode2 node;

  public TreeNodeReference(@NotNull TreeNode2 node) {
    this.node = node;
  }

  @NotNull
  public TreeNode2 getNode() {
    return node;
  }
}
