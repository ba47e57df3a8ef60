/*
 * Maps between relative FilePath values and files under one root directory, whose trailing
 * separator is removed on construction.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileRoot implements RepositoryFileMapper {
  @NotNull
  public static FileRoot create(@NotNull RepositoryFileMapper parent, @NotNull FilePath parentPath) {
    return new FileRoot(new File(parent.getFile(), parentPath.getPathString()));
  }

  /**
   * Two null roots count as equal and one null does not; otherwise the root files are compared.
   */
  public static boolean equalRoots(@Nullable RepositoryFileMapper root1, @Nullable RepositoryFileMapper root2) {
    if (root1 == null && root2 == null) {
      return true;
    }
    if (root1 == null || root2 == null) {
      return false;
    }
    return ObjectUtil.equal(root1.getFile(), root2.getFile());
  }

  // The separator is only dropped if the shortened path is still absolute, so a bare root stays as it is.
  public static File stripTrailingSeparator(File root) {
    final String path = root.getPath();
    if (path.endsWith("/") || path.endsWith("\\")) {
      // E.g. "/data/repo/" becomes "/data/repo", while "/" would become "", which is not absolute,
      // so "/" stays as it is.
      final File stripped = new File(path.substring(0, path.length() - 1));
      if (stripped.isAbsolute()) {
        root = stripped;
      }
    }
    return root;
  }

  private final File root;

  public FileRoot(@NotNull File root) {
    this.root = stripTrailingSeparator(root);
  }

  @Override
  @NotNull
  public File toFile(@NotNull FilePath path) {
    // The root path maps to the root file itself rather than to a child with an empty name.
    if (FilePath.ROOT.equals(path)) {
      return root;
    }
    return new File(root, path.getPathString());
  }

  @NotNull
  @Override
  public FilePath fromFile(@NotNull File path) {
    // Fails through checkNotNull whenever relativize yields null for the file.
    return (FilePath) Preconditions.checkNotNull(PathUtils.relativize(root, path));
  }

  @NotNull
  @Override
  public File getFile() {
    return root;
  }

  @Override
  public String toString() {
    return root + ObjectIds.identity(this);
  }
}
