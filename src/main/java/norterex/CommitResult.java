/*
 * Holds three values set once by the constructor and never changed afterwards; only toString
 * combines them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit fetched from SVN, resolved from the SVN origin its message records: that origin, the
 * git commit and the branch the commit was fetched to.
 */
public final class CommitResult {
    @NotNull
    private final CommitMetadata metadata;
    @NotNull
    private final Commit commit;
    @NotNull
    private final BranchName head;

    public CommitResult(@NotNull CommitMetadata metadata, @NotNull Commit commit, @NotNull BranchName head) {
        this.metadata = metadata;
        this.commit = commit;
        this.head = head;
    }

    @NotNull
    public CommitMetadata getMetadata() {
        return metadata;
    }

    @NotNull
    public Commit getCommit() {
        return commit;
    }

    /** The branch the commit was fetched to. */
    @NotNull
    public BranchName getHead() {
        return head;
    }

    @Override
    public String toString() {
        // Prints the commit, the head, then the SVN origin as path@revision. For example, a branch
        // path p at revision 12 gives "<commit> <head> p@12".
        return commit + " " + head + " " + metadata.getBranchPath() + "@" + metadata.getRevision();
    }
}
