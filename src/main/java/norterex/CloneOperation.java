/*
 * Runs the "clone" command with the source URI and the absolute target path through the executor
 * held by GitOperation2.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Clone a repository into a new directory.
 */
public final class CloneOperation extends GitOperation2 {

	public CloneOperation(final @NotNull CommandExecutor2 executor) {
		super(executor);
	}

	public void cloneRepository(final @NotNull String uri, final @NotNull File targetDir, final @NotNull OutputListener listener, final @NotNull CancelToken cancelToken) throws ProcessException {
		final List/*<String>*/ args = new ArrayList();

		args.add(uri);
		args.add(targetDir.getAbsolutePath());

		// The empty okReturnCodes array leaves only exit codes 0 and 1 as non-failing, and any
		// other code throws ProcessException.
		runWithExitCodes("clone", args, listener, new int[0], cancelToken);
	}
}
