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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommitMetadata)) {
            return false;
        }
        CommitMetadata other = (CommitMetadata)o;
        return revision == other.revision && branchPath.equals(other.branchPath);
    }

    @Override
    public int hashCode() {
        return 31 * branchPath.hashCode() + (int)(revision ^ (revision >>> 32));
    }

    @Override
    public String toString() {
        return branchPath + "@" + revision;
    }
}
