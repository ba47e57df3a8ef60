/*
 * A static helper that decides whether a directory is a repository nested inside another by
 * comparing its admin directory with the parent's.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * File-system checks on repository directories.
 */
public final class RepositoryFiles {

  private RepositoryFiles() {
  }

  /**
   * True when the directory holds a repository of its own (a .git directory or file, or a bare
   * layout) whose admin directory is not the parent's.
   */
  public static boolean isNestedRepository(@NotNull File directory, @NotNull File parentAdminDir) {
    // A null result, meaning no admin directory was found, makes the method return false.
    File adminDir = LocalRepository2.findAdminDir(directory);
    // Comparing absolute forms lets a relative and an absolute spelling of the same admin
    // directory match; a match means the same repository, not a nested one.
    return adminDir != null && !adminDir.getAbsoluteFile().equals(parentAdminDir.getAbsoluteFile());
  }
}
