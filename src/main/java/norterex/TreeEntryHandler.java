/*
 * Callback for one tree entry, given its path and mode plus the commit, repository, options,
 * checker and sink used to process it.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.jetbrains.annotations.NotNull;

interface TreeEntryHandler {
	void handle(@NotNull String entryPath, @NotNull FileMode entryMode, @NotNull Commit commit, @NotNull Repository repository, @NotNull WorkingTreeOptions options, @NotNull FileSystemChecker checker, @NotNull FileSink sink);
}
