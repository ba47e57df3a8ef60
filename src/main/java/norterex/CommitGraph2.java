/*
 * Keeps the nodes of a commit graph in three structures: a map by object id, an ordered list of
 * placed nodes, and a pending list of nodes that are known but not yet placed. addNode registers a
 * node and appends it to the pending list. insertSorted later moves that same instance into the
 * ordered list. After either change, refreshIndices renumbers the nodes so that placed nodes carry
 * their list position and pending nodes are numbered after them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitGraph2 extends CommitGraph {
    private final Map<RevisionId, GraphNode> nodesById = new HashMap<>();
    private final Set<GraphNode> addedNodes = new HashSet<>();
    private final List<GraphNode> orderedNodes = new ArrayList<>();
    private final List<GraphNode> pendingNodes = new ArrayList<>();

    @NotNull
    @Override
    public final List expand(@NotNull Collection collection, @Nullable GraphNode parent, @NotNull NodeRelations options) {
        // Returns a fresh copy of the placed nodes and ignores all three arguments.
        return new ArrayList(orderedNodes);
    }

    @Override
    public final GraphNode findNode(RevisionId id, boolean ignorePending) {
        GraphNode node = nodesById.get(id);
        // With ignorePending set, a node that has been added but not yet placed with insertSorted
        // is reported as absent.
        return ignorePending && !orderedNodes.contains(node) ? null : node;
    }

    @Override
    public final List getOrderedNodes() {
        return Collections.unmodifiableList(orderedNodes);
    }

    @Override
    public Collection getAllNodes() {
        return Collections.unmodifiableCollection(nodesById.values());
    }

    @Override
    public final void addNode(GraphNode node) {
        GraphNode previous = nodesById.put(node.getObjectId(), node);
        // Adding the same instance again is allowed and does nothing; a different node under an
        // already used id fails the check.
        Preconditions.checkArgument(previous == null || previous == node);
        if (previous != null) return;

        pendingNodes.add(node);
        // Starting at the end of the ordered list means only the pending nodes are renumbered:
        // with 3 placed and 2 pending nodes, the pending ones get indices 3 and 4.
        refreshIndices(orderedNodes.size());
    }

    @Override
    public final void insertSorted(GraphNode node) {
        GraphNode replaced = nodesById.put(node.getObjectId(), node);
        // The node must already have been registered through addNode as this exact instance.
        Preconditions.checkArgument(replaced == node);
        // A node that is already placed returns here, so it is never inserted twice.
        if (!addedNodes.add(node)) return;

        int insertIndex = findInsertIndex(node);
        pendingNodes.remove(node);
        orderedNodes.add(insertIndex, node);
        refreshIndices(insertIndex);
    }

    @Override
    public void replaceNode(GraphNode oldNode, GraphNode newNode) {
    }

    @Override
    public final int getNodeCount() {
        return nodesById.size();
    }

    @Override
    public final void reset() {
        // nothing to do
    }

    // Walks back from the end until a root node newer than the given node is found.
    private int findInsertIndex(GraphNode node) {
        int i;
        // Nodes that have a parent are stepped over, as are roots no newer than the new node.
        // Example: with root timestamps [50, 40, 30] and a new node at 45, the walk passes 30 and
        // 40 and stops below 50, returning 1. If no newer root exists, the result is 0.
        for (i = orderedNodes.size(); i > 0; --i) {
            GraphNode top = orderedNodes.get(i - 1);
            if (top.getParent() != null || top.getTimestamp() <= node.getTimestamp()) continue;
            break;
        }
        return i;
    }

    private void refreshIndices(int startIndex) {
        for (int j = startIndex; j < orderedNodes.size(); ++j) {
            GraphNode graphNode = orderedNodes.get(j);
            graphNode.setIndex(j);
        }
        // Pending nodes are always renumbered because each insertion into the ordered list shifts
        // their offset by one.
        for (int j = 0; j < pendingNodes.size(); ++j) {
            GraphNode graphNode = pendingNodes.get(j);
            graphNode.setIndex(j + orderedNodes.size());
        }
    }
}
