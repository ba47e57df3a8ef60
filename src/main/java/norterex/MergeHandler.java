/*
 * Combines merging and file-system checks with operations on a working repository: resolving,
 * merging a commit, applying changes to a target, aborting, rebasing onto a subdirectory
 * repository and checking out.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface MergeHandler extends Merger, FileSystemChecker {
    void resolve(@NotNull EolConverter ws);

    /**
     * Of the methods declared here, only this one can throw MergeException.
     */
    void mergeCommit(@NotNull EolConverter ws, @NotNull RefTarget targetCommit, @NotNull Commit sourceRef, @NotNull Commit targetRef) throws MergeException;

    void applyChanges(@NotNull EolConverter sourceWS, @NotNull BridgeRefTarget targetDisplay, boolean directApply) throws IOException;

    void abort(@NotNull EolConverter ws);

    void rebaseOnto(@NotNull EolConverter ws, EolConverter subdir);

    void checkout(@NotNull EolConverter ws, boolean forceCheckout, boolean fileMode);
}
