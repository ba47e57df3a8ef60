/*
 * Gets and sets one remembered project directory; a read may return null, but a write always takes
 * a non-null directory.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the clone and open pages remember between runs: the directory last chosen for a project.
 */
public interface Listing {
  /**
   * The directory last chosen, or null when there is none.
   */
  @Nullable
  File getLastProjectPath();

  void setLastProjectPath(@NotNull File lastProjectPath);
}
