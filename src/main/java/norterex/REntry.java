package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Row of the staging diff panel: one file of a working tree with its index and worktree status.
 * Entries of the same file share their identity, whatever their status.
 */
public interface REntry {

    /**
     * The file in its working tree.
     */
    @NotNull
    RepositoryFile getFileEntry();

    /**
     * The root the file belongs to; entries of the same root hold the same instance.
     */
    @NotNull
    RepositoryFileMapper getFileRef();

    /**
     * Path of the file relative to its root.
     */
    @NotNull
    FilePath getPath();

    /**
     * Identifies the file independently of its status.
     */
    @NotNull
    FilePath getIdentity();

    /**
     * Status of the file in the index; null when the index holds no entry for it.
     */
    @Nullable
    GitFileStatusType getIndexStatus();

    /**
     * Status of the file in the working tree.
     */
    @Nullable
    StatusCode getWorktreeStatus();
}
