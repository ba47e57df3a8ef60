/*
 * Holds one non-null FileKind for a log view, set once by the package-private constructor and
 * afterwards only read through getCommitRef.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a log view that shows the history of one path: what that path names, which the
 * rows of the log's commits carry as the kind of their change.
 */
final class LogSettings {
  @NotNull
  private final FileKind commitRef;

  LogSettings(@NotNull FileKind commitRef) {
    this.commitRef = commitRef;
  }

  /**
   * The kind of the path whose history the log shows.
   */
  @NotNull
  public FileKind getCommitRef() {
    return commitRef;
  }
}
