/*
 * Backs out a single revision by running the backout command with the revision's hash and a
 * generated commit message, through the plain run method rather than a list file.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BackoutCommand
	extends FileListOperation {

  public BackoutCommand(RepositoryFileMapper repository, CommandExecutor2 executor, File directory) {
    super(repository, executor, directory);
  }

  public void run(RevisionId id, OutputListener listener, CancelToken token)
		throws ProcessException {

    if (id == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (token == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

		List arguments = new ArrayList();
		arguments.add("-r");
		arguments.add(id.getSha());
		// The message names the changeset by its hash passed through Strings.truncate with a limit
		// of 12, so a full hash is not spelled out in the message.
		arguments.add("-m");
		arguments.add("Backed out changeset " + Strings.truncate(id.getSha(), 12));
		run("backout", arguments, listener, token);
	}
}
