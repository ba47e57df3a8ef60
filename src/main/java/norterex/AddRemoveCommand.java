/*
 * Runs the addremove command over the given paths, optionally with a similarity threshold, handing
 * the resolved files to runWithListFile inherited from FileListOperation.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AddRemoveCommand
	extends FileListOperation {

	public AddRemoveCommand(RepositoryFileMapper repository, CommandExecutor2 executor, File directory) {
		super(repository, executor, directory);
	}

	public void run(List paths, Integer similarity, OutputListener listener, Flags flags)
		throws ProcessException {

    if (paths == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

		// No size check is made on paths here, unlike AddCommand2.run.
		List arguments = new ArrayList();
		arguments.add("--verbose");
		// A null similarity leaves the option out entirely; a value of 90 yields the pair
		// --similarity, 90.
		if (similarity != null) {
			arguments.add("--similarity");
			arguments.add(String.valueOf(similarity));
		}
		// Only the untracked and the missing files: a file the user removed but kept stays removed.
		arguments.add("--include");
		arguments.add("set:unknown() or deleted()");
		runWithListFile("addremove", resolveFiles(paths), arguments, listener, flags, 1);
	}
}
