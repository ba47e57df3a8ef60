/*
 * Receives one remote revision's changes as a nested walk. openEntry starts it, and openDirectory
 * and closeDirectory pair up around each directory's changes. A file is added, fed its content
 * through the delta methods and closed. finishEdit, closeEdit or abortEdit ends the edit.
 */
package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Receives the changes of one remote revision as a walk over its tree: entries are opened, added,
 * deleted and closed in turn, file contents arrive as deltas, and the edit is finished, closed or
 * aborted at the end.
 */
public interface TreeEditor
{
    /**
     * Starts the edit of the given branch path at a revision, on top of the merge path and revision.
     */
    void openEntry(BranchBinding path, long revision, String mergePath, long mergeRevision);

    /**
     * Each call needs a matching closeDirectory, nested the way the tree is.
     */
    void openDirectory(@NotNull String dir);

    void closeDirectory();

    /**
     * Adds a file; strict requires it to exist already, ignoring requires it not to.
     */
    void addFile(@NotNull String file, boolean strict, boolean ignoring);

    void closeFile();

    void deleteEntry(@NotNull String name, boolean strict, boolean ignoring);

    void setEntry(@NotNull Snapshot entry);

    /**
     * Paired with getNode, which reads back the current entry's object.
     */
    void setNode(@NotNull Commit node);

    /**
     * The object of the current entry; null where it has none.
     */
    @Nullable
    Commit getNode();

    /**
     * Takes length bytes of data, starting at offset.
     */
    void applyDelta(byte[] data, int offset, int length) throws NorteRexException;

    /**
     * The same delta content given as a stream, with its length passed alongside.
     */
    void applyStreamDelta(@NotNull InputStream stream, long length);

    void changeFileProperty(@NotNull String path, @NotNull SVNPropertyValue value);

    void changeDirProperty(@NotNull String dir, @NotNull SVNPropertyValue value);

    void setPropertyRules(@NotNull StatusEntries rules);

    void setFirstFetch(boolean firstFetch);

    /**
     * True while the edit holds changes that were not written yet.
     */
    boolean isActive();

    @NotNull
    NodeContentStream getWorkingCopy();

    void finishEdit();

    void closeEdit();

    void abortEdit();
}
