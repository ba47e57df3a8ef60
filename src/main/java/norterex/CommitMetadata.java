/*
 * Holds an immutable pair of branch path and revision, both set once by the constructor; the
 * revision is a plain long with no range check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The SVN origin a git-svn commit message records: the branch path the commit was fetched from
 * and its SVN revision.
 */
public final class CommitMetadata {
    private final String branchPath;
    private final long revision;

    public CommitMetadata(@NotNull String branchPath, long revision) {
        this.branchPath = branchPath;
        this.revision = revision;
    }

    @NotNull
    public String getBranchPath() {
        return branchPath;
    }

    public long getRevision() {
        return revision;
    }
}
