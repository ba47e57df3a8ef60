/*
 * Adds the given paths to version control by running the add command with --verbose, handing the
 * resolved files to runWithListFile inherited from FileListOperation.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AddCommand2
    extends FileListOperation {

  public AddCommand2(RepositoryFileMapper repository, CommandExecutor2 executor, File directory) {
    super(repository, executor, directory);
  }

  public void run(List paths, OutputListener listener, Flags flags)
      throws ProcessException {

    if (paths == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    // An empty path list fails this check, so the add command never runs without explicit files.
    Preconditions.check(paths.size() > 0);

    List arguments = new ArrayList();
    arguments.add("--verbose");
    runWithListFile("add", resolveFiles(paths), arguments, listener, flags, 1);
  }
}
