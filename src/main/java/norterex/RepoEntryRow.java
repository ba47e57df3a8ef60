/*
 * Adapts one RepoEntry to the REntry row interface. Every getter delegates to the wrapped entry:
 * file, root and path go through its descriptor, and statuses come from its index and work-tree
 * getters. equals and hashCode both delegate to the entry, which keeps them consistent for rows
 * held in hash-based collections.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file entry of a Git working tree's status scan as a row of the staging diff panel: its file,
 * root, path and identity are the entry's descriptor and id, its statuses the entry's index and
 * work-tree states. Rows of the same entry are equal.
 */
final class RepoEntryRow implements REntry {

    @NotNull
    private final RepoEntry entry;

    RepoEntryRow(@NotNull RepoEntry entry) {
        this.entry = entry;
    }

    @NotNull
    public RepoEntry getEntry() {
        return entry;
    }

    @NotNull
    @Override
    public RepositoryFile getFileEntry() {
        // Asks the entry for its descriptor on every call instead of storing it.
        return entry.getDescriptor();
    }

    @NotNull
    @Override
    public RepositoryFileMapper getFileRef() {
        return entry.getDescriptor().getRoot();
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return entry.getDescriptor().getPath();
    }

    @NotNull
    @Override
    public FilePath getIdentity() {
        return entry.getId();
    }

    @Nullable
    @Override
    public GitFileStatusType getIndexStatus() {
        return entry.getIndexInfo();
    }

    @Nullable
    @Override
    public StatusCode getWorktreeStatus() {
        return entry.getWorktreeState();
    }

    @Override
    public boolean equals(Object other) {
        // Unequal to null and to any object that is not a row; otherwise equal exactly when the
        // wrapped entries are equal.
        return other instanceof RepoEntryRow && entry.equals(((RepoEntryRow) other).entry);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }

    @Override
    public String toString() {
        return entry.toString();
    }
}
