/*
 * Reads everything on demand from one laid-out graph node, which it never changes. The node's
 * value is cast to CommitNode for the name, id and log entry. Parents and children are the
 * RefModel objects attached to the nodes this node links to. Nothing is cached, so each call
 * reflects the node's current state and annotation.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the Mercurial commit list: the laid-out graph node of one commit node, with the log
 * entry that commit node carries once it is loaded.
 */
public final class CommitRow implements ListenerMarker {
    private final RefNode node;

    public CommitRow(@NotNull RefNode node) {
        this.node = node;
    }

    @Override
    public RefNode getNode() {
        return node;
    }

    @Override
    public Object getCommit() {
        return node.getValue();
    }

    @Override
    public String getName() {
        return getCommitNode().getName();
    }

    @NotNull
    private CommitNode getCommitNode() {
        // Assumes the node's value is a CommitNode. Any other value makes every accessor except
        // getNode and getCommit throw ClassCastException.
        return (CommitNode)node.getValue();
    }

    /**
     * The commit's id; null for the pending merge or rebase row.
     */
    @Nullable
    public RevisionId getCommitId() {
        return getCommitNode().getObjectId();
    }

    /**
     * The log entry of the commit; null until the commit is loaded, and for the pending merge or
     * rebase row.
     */
    @Nullable
    public HgLogEntry getLogEntry() {
        return (HgLogEntry)getCommitNode().getAnnotation();
    }

    @Nullable
    public HgRefName getBranch() {
        HgLogEntry entry = getLogEntry();
        // With no log entry yet, the branch is null too, so callers must handle null both before
        // loading and for the pending row.
        return entry != null ? entry.getBranch() : null;
    }

    /**
     * The rows of the commit's parents, the rows its laid-out node links down to.
     */
    @NotNull
    public List getParents() {
        return modelsOf(node.getRefs());
    }

    /**
     * The rows of the commit's children, the rows that link down to its node.
     */
    @NotNull
    public List getChildren() {
        return modelsOf(node.getChildren());
    }

    @NotNull
    private static List modelsOf(@NotNull List nodes) {
        List rows = new ArrayList(nodes.size());
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            // Linked nodes that have no model are skipped, so the result can be shorter than the
            // node list. The order follows the node list.
            RefModel model = ((RefNode)iterator.next()).getModel();
            if (model != null) {
                rows.add(model);
            }
        }
        return rows;
    }

    @Override
    public String toString() {
        return getCommitNode().toString();
    }
}
