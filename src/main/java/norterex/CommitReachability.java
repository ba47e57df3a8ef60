/*
 * Computes, for each given commit, which graph rows can be reached from it by following
 * NodeRelations children, keeping one BitSet of rows per RevisionId. createFor first finds the
 * highest row reachable from the commits' nodes. It then walks rows upward and copies each set bit
 * from a row to its children's rows. Because rows are visited in ascending order, a bit passes on
 * through several steps only when each child has a higher row than its parent. isReachable then
 * tests the other commit's row in the first commit's set.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitReachability {
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.log");

  private final Map/*<RevisionId, BitSet>*/ bitsets;
  private final NodeLookup nodeIndex;

  @NotNull
  public static CommitReachability create(@NotNull @SuppressWarnings({"rawtypes"}) Set commits, @NotNull LayoutHost lines, boolean firstParent) {
    return (CommitReachability) lines.accept(new ReachabilityFactory(commits, lines, firstParent));
  }

  @NotNull
  public static CommitReachability createFor(@NotNull @SuppressWarnings({"rawtypes"}) Set commits, @NotNull NodeRelations graph, @NotNull NodeLookup nodeIndex, @NotNull LayoutHost lines, boolean firstParent) {
    @SuppressWarnings({"rawtypes"})
    Set interestingNodes = new HashSet();
    Map/*<RevisionId, BitSet>*/ bitsets = new HashMap/*<RevisionId, BitSet>*/();
    for (Object o : commits) {
      RevisionId commit = (RevisionId) o;

      Preconditions.checkNotNull(commit);

      GraphNode node = nodeIndex.findNode(commit, true);
      if (node != null) {
        interestingNodes.add(node);
      } else {
        logger.warn("No node found for commit " + commit + ".");
        // A commit without a node still gets an empty set, so isReachable returns false for it
        // instead of failing the null check.
        bitsets.put(commit, new BitSet());
      }
    }

    int maxRow = maxRow(interestingNodes, graph);
    // -1 means no node was found or none has a row, so only the empty sets remain.
    if (maxRow == -1) {
      return new CommitReachability(bitsets, nodeIndex);
    }

    GraphNode[] nodeByRow = new GraphNode[maxRow + 1];
    for (Object interestingNode : interestingNodes) {
      GraphNode node = (GraphNode) interestingNode;
      RevisionId commit = node.getObjectId();

      Preconditions.checkNotNull(commit);

      nodeByRow[node.getIndex()] = node;
      BitSet bits = new BitSet(maxRow + 1);
      bitsets.put(commit, bits);
      // Each set starts with its own row, so a commit is reachable from itself.
      bits.set(node.getIndex());
    }

    BitSet[] bitSets = (BitSet[]) bitsets.values().toArray(new BitSet[bitsets.values().size()]);
    for (int i = 0; i < nodeByRow.length; ++i) {
      GraphNode node = nodeByRow[i];
      if (node == null) {
        continue;
      }

      Iterator/*<GraphNode>*/ iterator = graph.getChildren(node).iterator();
      // with firstParent set, only the first entry is followed
      for (boolean cont = true; iterator.hasNext() && cont; cont = !firstParent) {
        GraphNode child = (GraphNode) iterator.next();
        int row2 = child.getIndex();
        // A child with no row is skipped, but the loop step still runs, so with firstParent a
        // rowless first child ends the walk for this node.
        if (row2 == -1) {
          continue;
        }

        // Recording the child lets the outer loop visit it later, so bits also pass through nodes
        // that were not among the given commits.
        nodeByRow[row2] = child;

        // Example: with sets A={3} and B={5}, row 3 with child 7 sets bit 7 in A only.
        for (int j = 0; j < bitSets.length; ++j) {
          BitSet bitSet = bitSets[j];
          if (bitSet.get(node.getIndex())) {
            bitSet.set(child.getIndex());
          }
        }
      }
    }

    return new CommitReachability(bitsets, nodeIndex);
  }

  private CommitReachability(Map/*<RevisionId, BitSet>*/ bitsets, @Nullable NodeLookup nodeIndex) {
    this.bitsets = bitsets;
    this.nodeIndex = nodeIndex;
  }

  public boolean isReachable(@NotNull RevisionId ancestor, RevisionId child) {
    GraphNode node = nodeIndex.findNode(child, true);
    if (node == null) {
      return false;
    }

    BitSet bits = (BitSet) bitsets.get(ancestor);
    Preconditions.checkNotNull(bits);

    return bits.get(node.getIndex());
  }

  private static int maxRow(@SuppressWarnings({"rawtypes"}) Collection/*<GraphNode>*/ interestingNodes, NodeRelations graph) {
    int result = -1;
    // Breadth-first walk over children from all start nodes; the visited set keeps shared
    // descendants from being processed twice.
    List queue = new ArrayList(interestingNodes);
    Set visited = new HashSet();
    while (!queue.isEmpty()) {
      GraphNode node = (GraphNode) queue.remove(0);
      if (visited.contains(node)) {
        continue;
      }

      visited.add(node);
      queue.addAll(graph.getChildren(node));

      int row = node.getIndex();
      result = Math.max(result, row);
    }
    return result;
  }
}
