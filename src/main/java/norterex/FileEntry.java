/*
 * Immutable record of a found repository: its path, Git directory, bare flag and modification
 * time, with a display name computed once in the constructor by TildeFilePathMapper and returned
 * by toString.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class FileEntry
{
  final File file;
  final File gitDir;
  final boolean bare;
  final long lastModified;
  final String displayName;

  public FileEntry(@NotNull final File file, @NotNull final File gitDir, boolean bare, long lastModified)
  {
    this.file = file;
    this.gitDir = gitDir;
    this.bare = bare;
    this.lastModified = lastModified;

    this.displayName = TildeFilePathMapper.create().mapToPath(file);
  }

  @Override
  public String toString()
  {
    return displayName;
  }
}
