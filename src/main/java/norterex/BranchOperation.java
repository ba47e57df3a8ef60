/*
 * Runs the external "branch" command with the ref's branch name as its only argument, without
 * cancellation; exit code 1 returns normally like 0, and any other non-zero code throws.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BranchOperation extends FileListOperation {

	public BranchOperation(final @NotNull RepositoryFileMapper context, final @NotNull CommandExecutor2 executor, final @NotNull File tempDir) {
		super(context, executor, tempDir);
	}

	public void createBranch(final @NotNull HgRefName branch, final @NotNull OutputListener outputListener) throws ProcessException {
		final List<String> args = new ArrayList<String>();
		args.add(branch.getBranchName());

		run("branch", args, outputListener, CancelToken.NONE);
	}
}
