/*
 * Carries repository read failures as a checked exception, either from a message or by wrapping an
 * IOException.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A failure while reading a repository's trees or rule files, such as an I/O error of the object
 * database or a walk over an unsupported number of trees.
 */
public class RepoException extends Exception {

  public RepoException(String message) {
    super(message);
  }

  public RepoException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Wraps an I/O error, keeping its message.
   */
  @NotNull
  public static RepoException wrap(@NotNull IOException e) {
    // The message is copied from the IOException and that exception is kept as the cause, so its
    // stack trace survives.
    return new RepoException(e.getMessage(), e);
  }
}
