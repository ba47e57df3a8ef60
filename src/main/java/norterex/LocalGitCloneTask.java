/*
 * Runs git for-each-ref in a local directory, turns each printed ref name into a RefName, and
 * hands the directory and the refs to the clone dialog's callback. It runs as a repository task,
 * reports its step through flags and passes the cancel token to the git run.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clone source step for a Git repository in a local directory: reads the directory's branches and
 * tags with git and hands them to the clone dialog, which offers them in place of remote refs.
 */
final class LocalGitCloneTask extends RepositoryTask {
  private final CloneDialogCallback callback;
  private final GitExecutor executor;
  private final File directory;

  LocalGitCloneTask(@NotNull CloneDialogCallback callback, @NotNull ParentWindow monitor, @NotNull GitExecutor executor,
                    @NotNull File directory) {
    super(monitor);
    this.callback = callback;
    this.executor = executor;
    this.directory = directory;
  }

  @Nullable
  @Override
  protected CommandResult execute(@NotNull Flags flags, @NotNull CancelToken progress, @NotNull ActionContext delegate)
    throws ProcessException {
    flags.report("Reading the branches of " + PathUtil.shorten(directory));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Stdin is an empty stream, so git reads end of input at once; the format prints one full ref
    // name per line, limited to branches and tags.
    final int exitCode = executor.execute("for-each-ref", directory, out, err, new ByteArrayInputStream(new byte[0]), null, progress,
                                          CommandStartListener.NO_OP, "--format=%(refname)", "refs/heads", "refs/tags");
    if (exitCode != 0) {
      // A non-zero exit aborts with git's stderr as the detail, and the callback is not called.
      throw new ProcessException("Couldn't read the branches of " + directory, new String(err.toByteArray(), StandardCharsets.UTF_8));
    }
    final List<RefName> refs = new ArrayList<RefName>();
    for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
      // Blank lines are skipped; empty output splits into one empty string, so a repository
      // without branches or tags gives an empty list.
      if (!line.trim().isEmpty()) {
        refs.add(RefName.of(line.trim()));
      }
    }
    callback.importFiles(directory, refs);
    // Returns null: the result goes to the callback, not to the task runner.
    return null;
  }
}
