/*
 * Callback for one working tree file, given with the repository, options, checker, sink and commit
 * that accompany it.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.jetbrains.annotations.NotNull;

interface WorkingTreeVisitor {
	void visit(@NotNull Repository repository, @NotNull WorkingTreeOptions options, @NotNull FileSystemChecker checker, @NotNull File file, @NotNull FileSink sink, @NotNull Commit commit);
}
