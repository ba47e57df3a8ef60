/*
 * Declares access to a git program: its detected value, running one git command with the given
 * streams, directory, cancel token and start listener, and the configuration object it belongs to.
 */
package norterex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for classes providing access to a <code>git</code> executable.
 */
public interface GitExecutable {
  @Nullable String getValue() throws ProcessException;

  /**
   * Returns the process exit code; cancellation surfaces as ProcessCancelledException.
   */
  int execute(@NotNull String command,
              @NotNull File workDir,
              @NotNull OutputStream stdout,
              @NotNull OutputStream stderr,
              @NotNull InputStream stdin,
              @Nullable String workId,
              @Nullable CancelToken cancelToken,
              @NotNull CommandStartListener commandListener,
              @NotNull String... params) throws ProcessCancelledException, ExecutableException;

  @NotNull Config2 getParent();
}
