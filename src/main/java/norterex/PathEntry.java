/*
 * Holds one non-null file path; the scanner returns these as submodule changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PathEntry {
  private final FilePath path;

  public PathEntry(@NotNull FilePath path) {
    this.path = path;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }
}
