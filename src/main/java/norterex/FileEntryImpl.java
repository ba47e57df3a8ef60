/*
 * Repository file entry built from a root mapper and a path relative to it; each call derives the
 * file, name and relative string from these two values.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class FileEntryImpl implements RepositoryFile {
  @Contract("_, _ -> new")
  public static RepositoryFile create(File root, FilePath path) {
    // Wraps the root directory in a FileRoot, which drops a trailing separator.
    return new FileEntryImpl(new FileRoot(root), path);
  }

  /**
   * Collects each entry's path into a set, so entries with equal paths yield one element; an empty
   * collection gives an empty set.
   */
  public static Set collectPaths(Collection entries) {
    final Set paths = new HashSet(entries.size());
    for (final RepositoryFile entry : (Collection<RepositoryFile>) entries) {
      paths.add(entry.getPath());
    }
    return paths;
  }

  private final RepositoryFileMapper root;
  private final FilePath path;

  public FileEntryImpl(@NotNull RepositoryFileMapper root, @NotNull FilePath path) {
    this.root = root;
    this.path = path;
  }

  @NotNull
  @Override
  public RepositoryFileMapper getRoot() {
    return root;
  }

  @NotNull
  @Override
  public File getFile() {
    return root.toFile(path);
  }

  @NotNull
  @Override
  public FilePath getPath() {
    return path;
  }

  @NotNull
  @Override
  public String getName() {
    return path.getName();
  }

  @NotNull
  @Override
  public String getRelativePath() {
    return PathUtils.toRelativeString(path);
  }

  public boolean equals(Object obj) {
    throw new ConfigurationException();
  }

  public int hashCode() {
    throw new ConfigurationException();
  }

  @Override
  public String toString() {
    // Shows the root in brackets, followed by the path.
    return "[" + root + "] " + path;
  }
}
