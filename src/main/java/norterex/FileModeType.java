/*
 * Maps JGit file modes to coarse kinds by identity against FileMode's constants. A mode that is
 * none of them yields MISSING.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * The kind of a tree entry, from its git file mode.
 */
public enum FileModeType {
  FILE,
  SYMLINK,
  TREE,
  SUBMODULE,
  MISSING;

  /**
   * These aliases are the same constants, so comparing with == against FILE or SUBMODULE holds.
   */
  public static final FileModeType REGULAR_FILE = FILE;
  public static final FileModeType GITLINK = SUBMODULE;

  @NotNull
  public static FileModeType fromFileMode(@NotNull FileMode mode) {
    // Executable and regular files both give FILE, so the executable bit does not survive the
    // mapping.
    if (mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE)
      return FILE;
    if (mode == FileMode.SYMLINK)
      return SYMLINK;
    if (mode == FileMode.TREE)
      return TREE;
    if (mode == FileMode.GITLINK)
      return SUBMODULE;
    return MISSING;
  }

  public boolean isTree() {
    return this == TREE;
  }

  public boolean isNotTree() {
    return this != TREE;
  }
}
