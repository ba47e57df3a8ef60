package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the Mercurial commit list: the laid-out graph node of one commit node, with the log
 * entry that commit node carries once it is loaded.
 */
public final class CommitRow implements RefModel {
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
        return (CommitNode)node.getValue();
    }

    /**
     * The commit's id; null for the pending merge or rebase row.
     */
    @Nullable
    public ObjectId2 getCommitId() {
        return getCommitNode().getObjectId();
    }

    /**
     * The log entry of the commit; null until the commit is loaded, and for the pending merge or
     * rebase row.
     */
    @Nullable
    public LogEntry2 getLogEntry() {
        return (LogEntry2)getCommitNode().getAnnotation();
    }

    @Nullable
    public Branch2 getBranch() {
        LogEntry2 entry = getLogEntry();
        return entry != null ? entry.getBranch() : null;
    }

    @Override
    public String toString() {
        return getCommitNode().toString();
    }
}
