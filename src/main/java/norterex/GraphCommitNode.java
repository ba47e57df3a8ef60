/*
 * A commit node in the graph that extends ResolverNode with merge bookkeeping: sets of merge
 * sources and merge targets, and a MergeNode or null. toString gives a one-line debug form listing
 * the item, order, a "!" when recursive, a fixed "*", the merge, the merge sources, and the items
 * of parents and children.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GraphCommitNode extends ResolverNode {

  /**
   * Holds MergeSource objects, as toString casts them; toString skips a null set.
   */
  Set mergeSources;
  Set mergeTargets;
  MergeNode merge;

  GraphCommitNode(Object item) {
    super(item);
    this.mergeSources = new HashSet();
    this.mergeTargets = new HashSet();
  }

  @Override
  public String toString() {
    // Example: item c1 with order 3, no merge, parent c0 and child c2 prints "c1(3)* mergeSources=
    // parents=c0 children=c2".
    StringBuilder builder = new StringBuilder();
    builder.append(this.item);
    builder.append("(");
    builder.append(this.order);
    builder.append(")");
    if (this.recursive) {
      builder.append("!");
    }
    builder.append("*");
    if (this.merge != null) {
      builder.append(" merge=");
      builder.append(this.merge);
    }
    builder.append(" mergeSources=");
    if (this.mergeSources != null) {
      Iterator iter = this.mergeSources.iterator();
      while (iter.hasNext()) {
        MergeSource ms = (MergeSource) iter.next();
        builder.append(ms);
        if (iter.hasNext()) {
          builder.append(", ");
        }
      }
    }

    builder.append(" parents=");
    // Parents and children are cast to GraphCommitNode, so any other node type among them throws
    // ClassCastException.
    Iterator parentIterator = this.parents.iterator();
    while (parentIterator.hasNext()) {
      GraphCommitNode node = (GraphCommitNode) parentIterator.next();
      builder.append(node.item);
      if (parentIterator.hasNext()) {
        builder.append(", ");
      }
    }

    builder.append(" children=");
    Iterator childIterator = this.children.iterator();
    while (childIterator.hasNext()) {
      GraphCommitNode node = (GraphCommitNode) childIterator.next();
      builder.append(node.item);
      if (childIterator.hasNext()) {
        builder.append(", ");
      }
    }

    return builder.toString();
  }
}
