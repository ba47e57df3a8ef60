/*
 * Builds paths under one root and never creates or checks files, except for the test of whether
 * .git is a directory. That test runs on every call, so a later change on disk changes the
 * answers.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Locates files of one repository directory (a work tree, or the admin area of a bare
 * repository): paths below it, and the SVN bridge's data in the admin area, whose revision maps
 * are kept per ref as in git-svn's layout.
 */
public final class FileLocator {

  private static final String ADMIN_DIR = ".git";
  private static final String SVN_DIR = "svn";
  private static final String REV_MAP = ".rev_map";

  @NotNull
  private final File root;

  private FileLocator(@NotNull File root) {
    this.root = root;
  }

  @NotNull
  public static FileLocator of(@NotNull File root) {
    return new FileLocator(root);
  }

  @NotNull
  public File getRootDirectory() {
    return root;
  }

  @NotNull
  public String getName() {
    return root.getName();
  }

  /** The file of a path relative to the root. */
  @NotNull
  public File locate(@NotNull FilePath path) {
    // The path is taken as relative. new File(root, "src/a.txt") gives root/src/a.txt.
    return new File(root, path.getPath());
  }

  /** The admin area: the .git directory of a work tree, else the root itself. */
  @NotNull
  private File getAdminDir() {
    final File admin = new File(root, ADMIN_DIR);
    // A bare repository has no .git directory, so its root serves as the admin area.
    return admin.isDirectory() ? admin : root;
  }

  /** Where the SVN bridge keeps its data; it exists only in repositories that it manages. */
  @NotNull
  public File getCacheDir() {
    return new File(getAdminDir(), SVN_DIR);
  }

  /** The revision map of a ref, such as "refs/heads/trunk". */
  @NotNull
  public File resolve(@NotNull String ref) {
    // "refs/heads/trunk" gives <admin>/svn/refs/heads/trunk/.rev_map. The ref's slashes become
    // subdirectories.
    return new File(new File(getCacheDir(), ref), REV_MAP);
  }

  /** The revision map of a ref for one repository id. */
  @NotNull
  public File resolve(@NotNull String ref, @NotNull String id) {
    // With id "abc" the file is .rev_map.abc in the same directory.
    return new File(new File(getCacheDir(), ref), REV_MAP + "." + id);
  }
}
