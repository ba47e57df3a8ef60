/*
 * An abstract base that ties a graph's layout revision to the repository view a subclass supplies.
 * It also gives subclasses one final way to attach a log entry to a node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a commit graph model: the repository view it currently holds, whose revision is the
 * revision of the graph's layout, and the filling of graph nodes with their log entries.
 */
public abstract class GraphModel {

    protected GraphModel() {
    }

    @NotNull
    public abstract RepositoryView getRepositoryView();

    @NotNull
    public LayoutRevision getRevision() {
        // The repository view itself is answered as the revision. The revision therefore changes
        // exactly when getRepositoryView answers a different object.
        return getRepositoryView();
    }

    /**
     * Gives the node its log entry, after which the node counts as loaded.
     */
    protected final void fillNode(@NotNull RepositoryNode node, @NotNull GitLogEntry entry) {
        // This method is final, so every subclass attaches entries the same way, through the
        // node's annotation.
        node.setAnnotation(entry);
    }
}
