package norterex;

import java.util.Collection;
import java.util.List;

public abstract class CommitGraph extends RelationsSource implements NodeLookup {
    /**
     * Holds only placed nodes; getAllNodes can also contain nodes added but not yet placed.
     */
    public abstract List<GraphNode> getOrderedNodes();

    public abstract Collection<GraphNode> getAllNodes();

    public abstract void addNode(GraphNode node);

    public abstract void insertSorted(GraphNode node);

    public abstract void replaceNode(GraphNode node, GraphNode node2);

    public abstract int getNodeCount();

    public abstract void reset();

    /**
     * Checks the order before visitors read the graph: each placed node's index is its position.
     * Graphs that keep more invariants check those as well.
     */
    public void checkInvariants() {
        List<GraphNode> nodes = getOrderedNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Preconditions.check(nodes.get(i).getIndex() == i);
        }
    }

    protected CommitGraph() {}
}
