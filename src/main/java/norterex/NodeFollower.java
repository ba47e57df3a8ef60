/*
 * As a tree listener it acts only on reportStart. Until follow has named a node, nothing happens;
 * after that, every report expands that node again and, if selectOnOutput is set, selects it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a job node of the console tree in view while its output grows: each time output is about
 * to be shown, the followed node is expanded again, and selected when selectOnOutput is set.
 */
final class NodeFollower implements TreeListener {
  private final TreeView tree;
  private final boolean selectOnOutput;
  @Nullable
  private JobNode node;

  NodeFollower(@NotNull TreeView tree, boolean selectOnOutput) {
    this.tree = tree;
    this.selectOnOutput = selectOnOutput;
  }

  /** From now on, keeps the given node in view. */
  public void follow(@NotNull JobNode node) {
    this.node = node;
  }

  @Override
  public void reportStart(@Nullable Object item) {
    // Read once, so the checks and calls below all use the same node.
    final JobNode followed = node;
    if (followed == null || tree.isDisposed()) {
      return;
    }
    tree.setExpanded(followed, true);
    if (selectOnOutput) {
      tree.select(followed);
    }
  }
}
