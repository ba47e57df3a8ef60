package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Graph that keeps its nodes topologically sorted, updating the order
 * incrementally as new nodes get inserted. Incoming and outgoing edges
 * are not stored here but by GraphNode.
 */
public class GraphTopologicalSorter extends CommitGraph {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph.set");
    // maximum distance by which a node may be moved to be placed directly after its only parent
    private static final int topologicalOptimizationDistance = ConfigReader.getInt(
            "log.graph.topologicalOptimizationDistance",
            0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    private static final @Nullable String debugOutputDirectory = ConfigReader.getString(
            "log.graph.sorting.debug-output");
    /** Enables the expensive checks of the sorting invariants. */
    private static boolean assertionsEnabled = ConfigReader.getBoolean(
            "log.graph.sorting.assertions", false);

    public static void setAssertionsEnabled(boolean assertionsEnabled) {
        GraphTopologicalSorter.assertionsEnabled = assertionsEnabled;
    }

    private final boolean optimize;

    private final Map<RevisionId, GraphNode> nodesById = new HashMap<>();
    private final Set<GraphNode> addedNodes = new HashSet<>();
    /** Nodes that have already been inserted, in sorted order. */
    private final List<GraphNode> sortedNodes = new ArrayList<>();
    /** Same nodes as sortedNodes, for fast lookup. */
    private final Set<GraphNode> placedNodes = new HashSet<>();
    /** Once a node gets inserted, it is removed from pendingNodes */
    private final List<GraphNode> pendingNodes = new ArrayList<>();
    private File debugDir;
    private int debugFileCount;

    public GraphTopologicalSorter(boolean optimize) {
        this.optimize = optimize;
        if (debugOutputDirectory != null) {
            this.debugDir = new File(debugOutputDirectory);
            debugDir.mkdirs();
            // If the directory cannot be created, debug files are disabled. The control file stays
            // disabled as well, because writeDebugLine checks debugDir.
            if (debugDir.isDirectory()) {
                // remove debug files of earlier runs
                for (File file : (List<File>) FileUtil.listFiles(debugDir)) {
                    if (file.getName().startsWith("norterex-debug-")) {
                        file.delete();
                    }
                }
            } else {
                this.debugDir = null;
            }
        } else {
            this.debugDir = null;
        }
    }

    /**
     * Returns, in sorted order and starting at nodeFirst (or at the beginning if it is null),
     * the given nodes and all nodes reached from them through relations.
     */
    @Override
    public final @NotNull List<GraphNode> expand(
            @NotNull Collection nodesAfter, @Nullable GraphNode nodeFirst, @NotNull NodeRelations relations) {
        // The set is copied because it grows during the walk. Children of contained nodes are
        // added as the sorted order reaches them, and this works because children always come
        // later in the order.
        final Set nodes = new HashSet<>(nodesAfter);
        final List<GraphNode> results = new ArrayList<>();
        boolean collecting = nodeFirst == null;
        for (GraphNode node : getOrderedNodes()) {
            assert node != null;

            if (node == nodeFirst || nodeFirst == null) {
                collecting = true;
            }

            if (!nodes.contains(node)) {
                continue;
            }

            // related nodes of a contained node are contained as well
            nodes.addAll(relations.getChildren(node));

            // Nodes before nodeFirst still spread containment to their children, but they are not
            // returned.
            if (!collecting) {
                continue;
            }

            results.add(node);
        }

        return results;
    }

    @Override
    public final GraphNode findNode(RevisionId id, boolean sortedOnly) {
        GraphNode node = nodesById.get(id);
        // The list lookup is linear in the number of sorted nodes. A null node from an unknown id
        // is never in the list, so it returns null when sortedOnly is set.
        if (sortedOnly && !sortedNodes.contains(node)) {
                return null;
        }
        return node;
    }

    @Override
    public final List<GraphNode> getOrderedNodes() {
        return Collections.unmodifiableList(sortedNodes);
    }

    @Override
    public Collection<GraphNode> getAllNodes() {
        return Collections.unmodifiableCollection(nodesById.values());
    }

    @Override
    public final void addNode(GraphNode node) {
        if (debugOutputDirectory != null) {
            writeDebugLine("P " + describeNode(node));
        }

        GraphNode previous = nodesById.put(node.getObjectId(), node);
        // The same id may be added again only with the same node instance.
        Preconditions.check(previous == null || previous == node);

        if (previous != null) {
            // invariant: may add pending nodes only once
            return;
        }

        pendingNodes.add(node);
        // Only the pending indices shift here, since sortedNodes is unchanged.
        updateIndices(sortedNodes.size());
    }

    @Override
    public final void insertSorted(GraphNode node) {
        if (debugOutputDirectory != null) {
            StringBuilder line = new StringBuilder();
            line.append("A ").append(describeNode(node));
            for (GraphNode child : (List<GraphNode>) childrenOf(node)) {
                line.append(" ").append(describeNode(child));
            }
            line.append(" ! ");
            for (GraphNode parent : (List<GraphNode>) parentsOf(node)) {
                line.append(" ").append(describeNode(parent));
            }
            writeDebugLine(line.toString());
        }

        // invariant:
        // - only insert nodes which are contained in the graph
        // - do not insert nodes twice
        Preconditions.check(nodesById.put(node.getObjectId(), node) == node);
        if (!addedNodes.add(node)) {
            return;
        }

        // insert node at a suitable place
        int insertionIndex;
        // A stash node goes directly above its base node, so the base must already be sorted.
        if (node.getParent() != null) {
            // stash graph: insert right before the base node
            insertionIndex = sortedNodes.indexOf(node.getParent());
            Preconditions.check(insertionIndex >= 0);
        } else {
            // proceed as usual
            insertionIndex = findInsertionIndex(node);
        }

        // The node leaves pendingNodes before updateIndices runs, so it does not keep a stale
        // pending index.
        pendingNodes.remove(node);
        sortedNodes.add(insertionIndex, node);
        placedNodes.add(node);
        updateIndices(insertionIndex);

        // The visited sets are shared across all reorderRange calls of one insertion, so a
        // neighbour of the new node that was already handled is not followed again through the new
        // node.
        Set visitedUp = new HashSet<>();
        Set visitedDown = new HashSet<>();

        // Each edge of the new node is checked on its own. A child must end up below the node and
        // a parent above it, and reorderRange repairs the order wherever an edge points the wrong
        // way.
        for (GraphNode child : (List<GraphNode>) childrenOf(node)) {
            visitedUp.add(child);
            reorderRange(node, child, node, visitedUp, visitedDown);
        }

        for (GraphNode parent : (List<GraphNode>) parentsOf(node)) {
            visitedDown.add(parent);
            reorderRange(parent, node, node, visitedUp, visitedDown);
        }

        checkInvariants();
    }

    public void link(GraphNode parent, GraphNode child) {
        parent.linkTo(child);
    }

    public final void clear() {
        nodesById.clear();
        addedNodes.clear();
        sortedNodes.clear();
        placedNodes.clear();
        pendingNodes.clear();
    }

    @Override
    public final void reset() {
        clear();
    }

    /** Puts replacement in node's place: in the id index, the sorted order or the pending nodes. */
    @Override
    public final void replaceNode(GraphNode node, GraphNode replacement) {
        nodesById.remove(node.getObjectId());
        nodesById.put(replacement.getObjectId(), replacement);
        if (addedNodes.remove(node)) {
            addedNodes.add(replacement);
        }
        int index = sortedNodes.indexOf(node);
        if (index >= 0) {
            sortedNodes.set(index, replacement);
            placedNodes.remove(node);
            placedNodes.add(replacement);
            replacement.setIndex(index);
        }
        int pendingIndex = pendingNodes.indexOf(node);
        if (pendingIndex >= 0) {
            pendingNodes.set(pendingIndex, replacement);
            replacement.setIndex(pendingIndex + sortedNodes.size());
        }
    }

    @Override
    public final int getNodeCount() {
        return nodesById.size();
    }

    @Override
    public final void checkInvariants() {
        if (!assertionsEnabled) {
            return;
        }

        for (int index = 0; index < sortedNodes.size(); index ++) {
            GraphNode node = sortedNodes.get(index);
            // Each node's stored index must match its position. Stash nodes must come before their
            // base node.
            Preconditions.check(index == node.getIndex());

            // check ordering for stash graph
            GraphNode nodeFirst = node.getParent();
            if (nodeFirst != null && sortedNodes.contains(nodeFirst)) {
                Preconditions.check(index < sortedNodes.size() - 1);
                boolean found = false;

                for (int j = index + 1; j < sortedNodes.size(); j++) {
                    if (sortedNodes.get(j) == nodeFirst) {
                        found = true;
                        break;
                    }
                }

                Preconditions.check(found);
            }

            for (GraphNode child : (List<GraphNode>) childrenOf(node)) {
                if (!placedNodes.contains(child)) {
                    continue;
                }

                int childIndex = child.getIndex();
                if (childIndex == -1) {
                    // node without index -> ignore
                    continue;
                }

                Preconditions.check(childIndex >= 0 && child.getIndex() > node.getIndex());
            }

            for (GraphNode parent : (List<GraphNode>) parentsOf(node)) {
                if (!placedNodes.contains(parent)) {
                    continue;
                }

                int parentIndex = parent.getIndex();
                if (parentIndex == -1) {
                    // node without index -> ignore
                    continue;
                }

                Preconditions.check(parentIndex >= 0 && parent.getIndex() < node.getIndex());
            }
        }
    }

    /** Writes the sorted nodes together with their children into a file. */
    void writeSortedOutput(File out) throws IOException {
        try (PrintWriter writer = new PrintWriter(new FileWriter(out))) {
            for (int i = 0; i < sortedNodes.size(); i++) {
                GraphNode node = sortedNodes.get(i);
                StringBuilder line = new StringBuilder();
                line.append(describeNode(node));
                line.append(" --> ");
                for (Iterator<GraphNode> iter = childrenOf(node).iterator(); iter.hasNext();) {
                    line.append(iter.next().getObjectId());
                    if (iter.hasNext()) {
                        line.append(", ");
                    }
                }
                writer.println(line.toString());
            }
        }
    }

    /**
     * Scans from the bottom upward and stops below the lowest non-stash node whose sort key is
     * greater than this node's key. Stash nodes are skipped. If no node qualifies, the result is
     * 0, which is the top.
     */
    private int findInsertionIndex(GraphNode node) {
        Preconditions.check(node.getParent() == null);

        int pos = sortedNodes.size();
        for (; pos > 0; pos--) {
            GraphNode iNode = sortedNodes.get(pos - 1);
            if (iNode.getParent() == null && iNode.getTimestamp() > node.getTimestamp()) {
                break;
            }
        }

        if (!optimize) {
            return pos;
        }

        // If the node has at most one child and a single parent whose first child it is,
        // place it directly after that parent, unless that is too far from the regular position.
        if (childrenOf(node).size() > 1) {
            return pos;
        }

        List<GraphNode> parents = parentsOf(node);
        if (parents.size() != 1) {
            return pos;
        }

        GraphNode parent = parents.get(0);
        if (childrenOf(parent).get(0) != node || !placedNodes.contains(parent)) {
            return pos;
        }

        // The result is the position right after the parent, which is sorted by now.
        int posParent = sortedNodes.indexOf(parent) + 1;
        Preconditions.check(posParent > 0);

        // The jump is only allowed within the configured distance. The default of
        // Integer.MAX_VALUE allows any distance, and 0 allows the move only when it lands on the
        // regular position.
        if (Math.abs(posParent - pos) > topologicalOptimizationDistance) {
            return pos;
        }

        return posParent;
    }

    /**
     * Writes each node's position into the node, from firstChanged to the end of sortedNodes.
     * Pending nodes get indices after all sorted nodes, so every pending node sorts below every
     * placed one. Example: with 5 sorted and 2 pending nodes, the pending ones get 5 and 6.
     */
    private void updateIndices(int firstChanged) {
        for (int i = firstChanged; i < sortedNodes.size(); i++) {
            sortedNodes.get(i).setIndex(i);
        }
        for (int i = 0; i < pendingNodes.size(); i++) {
            pendingNodes.get(i).setIndex(i + sortedNodes.size());
        }
    }

    /**
     * If nodeFront is not placed above nodeBehind, reorders the nodes reachable between them
     * so that the topological order holds again.
     */
    private void reorderRange(
            GraphNode nodeBehind, GraphNode nodeFront,
            GraphNode newNode, Set visitedUp, Set visitedDown) {
        if (!placedNodes.contains(nodeBehind) || !placedNodes.contains(nodeFront)) {
            // no topology to check
            return;
        }

        int indexBehind = nodeBehind.getIndex();
        int indexFront = nodeFront.getIndex();

        Preconditions.check(indexBehind >= 0);
        Preconditions.check(indexFront >= 0);

        // The order already holds when the front node sits below the behind node, so nothing needs
        // to change.
        if (indexFront > indexBehind) {
            return;
        }

        // One shared visited set keeps the upward and downward collections disjoint. The assertion
        // below checks this.
        Set nodeHash = new HashSet();

        // Collects the front node and its descendants above indexBehind, and the behind node and
        // its ancestors below indexFront. Only these nodes can violate the order between the two.
        List<GraphNode> nodesDown = collectUpward(nodeFront, indexBehind, nodeHash, newNode, visitedUp);
        List<GraphNode> nodesUp = collectDownward(nodeBehind, indexFront, nodeHash, newNode, visitedDown);

        if (assertionsEnabled) {
            Preconditions.check(
                    !CollectionSorter.containsAny(new HashSet(nodesDown), new HashSet(nodesUp))
                            && !CollectionSorter.containsAny(new HashSet(nodesUp), new HashSet(nodesDown)));
        }

        Collections.sort(nodesDown, NodeIndexComparator.INSTANCE);
        Collections.sort(nodesUp, NodeIndexComparator.INSTANCE);
        Set reorderNodes = new HashSet();

        // combine the indices of all these nodes
        int[] indices = new int[nodesUp.size() + nodesDown.size()];
        for (int i = 0; i < nodesUp.size(); i++) {
            GraphNode parent = nodesUp.get(i);
            indices[i] = parent.getIndex();

            if (parent.getStashes().size() > 0) {
                reorderNodes.add(parent);
            }

            if (parent.getParent() != null) {
                reorderNodes.add(parent.getParent());
            }
        }

        for (int i = 0; i < nodesDown.size(); i++) {
            GraphNode parent = nodesDown.get(i);
            indices[i + nodesUp.size()] = parent.getIndex();

            if (parent.getStashes().size() > 0) {
                reorderNodes.add(parent);
            }

            if (parent.getParent() != null) {
                reorderNodes.add(parent.getParent());
            }
        }

        // The union of the old positions is reused. Nodes outside the two collections keep their
        // slots, and the affected nodes only swap among these slots.
        Arrays.sort(indices);

        writeDebugFile(nodeBehind, nodeFront, "pre");

        // the lowest of the collected indices go to nodesUp, the remaining ones to nodesDown
        for (int i = 0; i < nodesUp.size(); i++) {
            placeNode(indices[i], nodesUp.get(i));
        }

        for (int i = 0; i < nodesDown.size(); i++) {
            placeNode(indices[i + nodesUp.size()], nodesDown.get(i));
        }

        // Reordering can separate stashes from their base nodes, so the range spanning them is
        // rearranged afterwards.
        reorderNodes(reorderNodes);

        writeDebugFile(nodeBehind, nodeFront, "post");
    }

    /**
     * Overwrites the slot without shifting anything. Callers must fill every slot they vacate, or
     * a node would appear twice in sortedNodes.
     */
    private void placeNode(int index, GraphNode node) {
        Preconditions.check(placedNodes.contains(node));
        Preconditions.check(index < sortedNodes.size());

        sortedNodes.set(index, node);
        node.setIndex(index);
    }

    /** Places the stashes of the given nodes, sorted, right before their base nodes. */
    private void reorderNodes(Set reorderNodes) {
        if (reorderNodes.isEmpty()) {
            return;
        }

        // Finds the smallest range that covers all the given nodes together with their placed
        // stashes. Only that range is rewritten.
        int topIndex = Integer.MAX_VALUE;
        int bottomIndex = Integer.MIN_VALUE;

        for (Iterator iter = reorderNodes.iterator(); iter.hasNext();) {
            GraphNode node = (GraphNode) iter.next();

            topIndex = Math.min(topIndex, node.getIndex());
            bottomIndex = Math.max(bottomIndex, node.getIndex());

            for (GraphNode stash : (List<GraphNode>) node.getStashes()) {
                if (!placedNodes.contains(stash)) {
                    continue;
                }

                int stashIndex = stash.getIndex();
                topIndex = Math.min(topIndex, stashIndex);
                bottomIndex = Math.max(bottomIndex, stashIndex);
            }
        }

        // The range is copied first, because placeNode overwrites sortedNodes while the loop still
        // reads the old order.
        List<GraphNode> nodes = new ArrayList<>(sortedNodes.subList(topIndex, bottomIndex + 1));
        int newNodeIndex = topIndex;

        for (int nodeIndex = topIndex; nodeIndex <= bottomIndex; nodeIndex++) {
            GraphNode oldNode = nodes.get(nodeIndex - topIndex);
            // Stash nodes are skipped on their own. They are written only together with their base
            // node, which places them directly above it.
            if (oldNode.getParent() != null) {
                continue;
            }

            // sort the stashes on this node
            List<GraphNode> stashes = oldNode.getStashes();
            if (stashes.size() != 0) {
                for (GraphNode stash : (List<GraphNode>) CollectionSorter.sorted(stashes, NodeIndexComparator.INSTANCE)) {
                    if (!nodes.contains(stash)) {
                        continue;
                    }

                    placeNode(newNodeIndex ++, stash);
                }
            }

            placeNode(newNodeIndex ++, oldNode);
        }

        // Every slot in the range must be refilled exactly once. This holds only if each stash in
        // the range has its base node in the range too.
        Preconditions.check(newNodeIndex == bottomIndex + 1);
    }

    /**
     * Writes the current order of the sorted nodes, each with its children,
     * into a new debug file.
     */
    private void writeDebugFile(
            GraphNode nodeBehind, GraphNode nodeFront, String filePrefix) {
        if (debugDir == null) {
            return;
        }

        try {
            String debugFileName = "norterex-debug-" + (debugFileCount++)
                    + "-" + filePrefix + "-" + nodeBehind.getObjectId() + "_" + nodeFront.getObjectId();
            log.info("Writing debug file " + debugFileName);
            writeSortedOutput(new File(debugDir, debugFileName));
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Appends a line to the debug control file. Lines starting with P describe an
     * added node, lines starting with A an inserted node followed by its children
     * and, after " ! ", its parents.
     */
    private void writeDebugLine(String s) {
        if (debugDir == null) {
            return;
        }

        try {
            String debugFileName = "norterex-debug-control";
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(debugDir, debugFileName), true))) {
                pw.println(s);
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Collects the node and the nodes reached from it through getChildren whose index
     * is below stopIndex, skipping nodes without index. From newNode only the
     * neighbours contained in newNodeNeighbours are followed.
     * @see #reorderRange(GraphNode, GraphNode, GraphNode, Set, Set)
     */
    private List collectUpward(
            GraphNode node, int stopIndex,
            Set visited, GraphNode newNode, Set newNodeNeighbours) {
        List result = new ArrayList();
        List toCheck = new ArrayList();
        toCheck.add(node);

        while (!toCheck.isEmpty()) {
            GraphNode checkNode = (GraphNode) toCheck.remove(0);
            // Nodes with index -1 are neither collected nor expanded.
            if (checkNode.getIndex() == -1) {
                continue;
            }

            visited.add(checkNode);
            result.add(checkNode);

            for (GraphNode child : (List<GraphNode>) childrenOf(checkNode)) {
                // From the new node, only the one neighbour currently being checked is followed.
                // Its other edges are handled by their own reorderRange calls.
                if (checkNode == newNode && !newNodeNeighbours.contains(child)) {
                    continue;
                }

                int childIndex = child.getIndex();
                // Reaching the stop node from the front node would mean a cycle between the two
                // nodes.
                Preconditions.check(childIndex != stopIndex);

                // Only nodes that sit above the behind node can be out of order, so the walk stops
                // there. A visited node is never queued twice.
                if (visited.add(child) && childIndex < stopIndex) {
                    toCheck.add(child);
                }
            }
        }

        return result;
    }

    /**
     * Collects the node and the nodes reached from it through getParents whose index
     * is above stopIndex, skipping nodes without index and parents not yet placed.
     * This code is very similar to {@link #collectUpward}.
     */
    private List collectDownward(
            GraphNode node, int stopIndex,
            Set visited, GraphNode newNode, Set newNodeNeighbours) {
        List result = new ArrayList();
        List toCheck = new ArrayList();
        toCheck.add(node);

        while (!toCheck.isEmpty()) {
            GraphNode checkNode = (GraphNode) toCheck.remove(0);
            if (checkNode.getIndex() == -1) {
                continue;
            }

            visited.add(checkNode);
            result.add(checkNode);

            for (GraphNode parent : (List<GraphNode>) parentsOf(checkNode)) {
                if (checkNode == newNode && !newNodeNeighbours.contains(parent)) {
                    // we do not collect this parent
                    continue;
                }

                int parentIndex = parent.getIndex();
                if (placedNodes.contains(parent) && visited.add(parent) && parentIndex > stopIndex) {
                    // don't collect parents with smaller indices
                    toCheck.add(parent);
                }
            }
        }

        return result;
    }

    private static String describeNode(GraphNode node) {
        return node.getObjectId() + "/"
                +  node.getTimestamp() + "/"
                +  node.getIndex() + "/"
                +  (node.getParent() != null ? node.getParent().getObjectId() : "-");
    }

}
