/*
 * runHook finds the valid repository and returns quietly unless the hook is an executable regular
 * file. Otherwise it starts the hook through ProcessRunner, with the hook's absolute path and the
 * command as its argument list, feeding it the input stream and splitting both of its output
 * streams into lines for the listener.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a repository's post-rewrite hook (hooks/post-rewrite in its admin directory) as git does
 * after rewriting commits: in the work tree, with the rewriting command as argument and the
 * "old new" commit lines as standard input; its output is reported line by line. A missing or
 * non-executable hook is skipped, and its exit code is ignored, as git ignores it.
 */
public final class HookRunner {
  @NotNull
  private final LocalRepository repository;

  HookRunner(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  /**
   * @param command the command that rewrote the commits, such as "rebase"
   * @param input   the rewritten commits, one "old new" line each
   */
  public void runHook(@NotNull String command, @NotNull InputStream input, @NotNull OutputListener output) throws ProcessException {
    final LocalRepository2 git = repository.getValidRepository();
    // Resolved against the admin directory, not the work tree, even though the process runs in the
    // work tree.
    final File hook = new File(git.getAdminDir(), "hooks/post-rewrite");
    if (!hook.isFile() || !hook.canExecute()) {
      return;
    }
    final LineOutputStream stdout = new LineOutputStream(output, false);
    final LineOutputStream stderr = new LineOutputStream(output, true);
    try {
      ProcessRunner.run(Arrays.asList(hook.getAbsolutePath(), command), null, "post-rewrite", git.getWorkTree(), stdout, stderr, input, null, null,
                        repository.getParent());
      stdout.close();
      stderr.close();
    } catch (TaskException | IOException e) {
      throw new ProcessException(e);
    }
  }
}
