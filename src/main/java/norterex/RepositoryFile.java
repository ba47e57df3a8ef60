/*
 * Describes a file by a root mapper and a path relative to that root, along with the resolved
 * java.io.File, its name and its relative path text.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file addressed by a root and a path relative to that root.
 */
public interface RepositoryFile {
  /**
   @return root relative to which {@link #getPath()} is defined
   */
  @NotNull
  RepositoryFileMapper getRoot();

  @NotNull
  FilePath getPath();

  @NotNull
  File getFile();

  @NotNull
  String getName();

  @NotNull
  String getRelativePath();

  /**
   * The two revisions of the file beside its index entry: HEAD first, then the working tree, given
   * by the working-tree file.
   */
  @NotNull
  default Pair<RefName, File> getRevisions() {
    // Builds a new pair on each call, with the head ref name as the first element; an
    // implementation that overrides getFile also changes the second element.
    return new Pair<RefName, File>(RefName.head, getFile());
  }
}
