/*
 * Finds the deepest path shared by two paths by walking the first one upward.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Relations between two repository paths.
 */
public final class FilePaths {
  private FilePaths() {
  }

  /**
   * The deepest path that both paths start with; the root when they share no segment.
   */
  @NotNull
  public static FilePath commonAncestor(@NotNull FilePath first, @NotNull FilePath second) {
    FilePath common = first;
    // The loop ends at the root at the latest, since every path starts with it, so getParent never
    // yields null here; a/b/c and a/b/d give a/b.
    while (!second.startsWith(common)) {
      common = common.getParent();
    }
    return common;
  }
}
