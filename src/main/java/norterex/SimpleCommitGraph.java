/*
 * Keeps three views of the same nodes: a map by revision id for lookup, a placed list whose
 * positions become the node indexes, and a set that records whether a node is placed. addNode only
 * registers a node in the map, and insertSorted also appends it to the list. replaceNode swaps a
 * node in all three views while keeping its index.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph of a filtered log: nodes are placed in the order the walk delivers them,
 * without topological reordering, since a filtered log shows no connecting lines to keep in
 * order.
 */
public final class SimpleCommitGraph extends CommitGraph {

    /**
     * Insertion order is kept, so getAllNodes lists nodes in the order their ids were first added.
     */
    private final Map<RevisionId, GraphNode> nodesById = new LinkedHashMap<>();
    private final List<GraphNode> orderedNodes = new ArrayList<>();
    /**
     * Mirrors the contents of orderedNodes so that checking whether a node is placed takes
     * constant time.
     */
    private final Set<GraphNode> placedNodes = new HashSet<>();

    public SimpleCommitGraph() {
    }

    @Override
    public List<GraphNode> getOrderedNodes() {
        return Collections.unmodifiableList(orderedNodes);
    }

    @Override
    public Collection<GraphNode> getAllNodes() {
        return Collections.unmodifiableCollection(nodesById.values());
    }

    @Override
    public void addNode(GraphNode node) {
        final GraphNode previous = nodesById.put(node.getObjectId(), node);
        // The same id may be added again only with the same node instance.
        Preconditions.check(previous == null || previous == node);
    }

    @Override
    public void insertSorted(GraphNode node) {
        nodesById.put(node.getObjectId(), node);
        // A node that is already placed keeps its index; adding it again only refreshes its map
        // entry.
        if (!placedNodes.add(node)) {
            return;
        }
        // The index is the node's position in orderedNodes: the first placed node gets 0, and the
        // third gets 2.
        node.setIndex(orderedNodes.size());
        orderedNodes.add(node);
    }

    @Override
    public void replaceNode(GraphNode node, GraphNode replacement) {
        nodesById.remove(node.getObjectId());
        nodesById.put(replacement.getObjectId(), replacement);
        // A node that was never placed is swapped only in the map; a placed node hands its index
        // to the replacement.
        final int index = orderedNodes.indexOf(node);
        if (index >= 0) {
            orderedNodes.set(index, replacement);
            placedNodes.remove(node);
            placedNodes.add(replacement);
            replacement.setIndex(index);
        }
    }

    @Override
    public int getNodeCount() {
        return orderedNodes.size();
    }

    @Override
    public void reset() {
        nodesById.clear();
        orderedNodes.clear();
        placedNodes.clear();
    }

    @Nullable
    @Override
    public GraphNode findNode(@NotNull RevisionId commit, boolean quick) {
        final GraphNode node = nodesById.get(commit);
        // Quick lookups see only placed nodes. An id that is unknown, or only added, returns null
        // either way.
        if (quick && !placedNodes.contains(node)) {
            return null;
        }
        return node;
    }

    /**
     * In placed order and starting at node (or at the beginning if it is null), every placed node:
     * the filter's matches are not linked to each other, so none is reached from the refs.
     */
    @Override
    public List expand(Collection ids, @Nullable GraphNode node, @NotNull NodeRelations graph) {
        // A node that is not in the list makes indexOf return -1, which the max below turns into
        // 0, so the whole list is returned.
        final int start = node != null ? orderedNodes.indexOf(node) : 0;
        return new ArrayList<>(orderedNodes.subList(Math.max(start, 0), orderedNodes.size()));
    }
}
