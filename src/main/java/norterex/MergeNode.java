/*
 * Groups the sources of a merge under the commit it is anchored at, with an open flag kept as a
 * plain mutable field. The sources list starts empty and untyped, and callers add to it directly.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * A merge anchored at one commit, with its ordered list of sources.
 */
class MergeNode {

  final List sources;
  final GraphCommitNode commit;
  boolean open;

  /**
   * The commit is required because toString and MergeSource.toString read it.
   */
  MergeNode(GraphCommitNode commit, boolean open) {
    if (commit == null) {
      // The message imitates a @NotNull check and names the parameter by its index "0".
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
          "0"}));
    }
    this.commit = commit;
    this.sources = new ArrayList();
    this.open = open;
  }

  @Override
  public String toString() {
    // Prints the commit's item, so a node shows as its anchor commit.
    return this.commit.item.toString();
  }
}
