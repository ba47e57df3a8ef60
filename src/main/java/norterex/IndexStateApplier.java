package norterex;

import java.io.ByteArrayInputStream;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * Puts saved content into the index for one file: the bytes are stored as a blob as they are,
 * without filters, and the file's index entry points at it, keeping the entry's mode.
 */
final class IndexStateApplier {

  private IndexStateApplier() {
  }

  public static void apply(@NotNull FilePath path, @NotNull byte[] content, @NotNull LocalRepository repository, @NotNull OutputListener listener) throws ProcessException {
    RevisionId blobId = repository.createHashObjectCommand().hashObject(path, new ByteArrayInputStream(content), true, true);
    GitIndex index = repository.getValidRepository().getIndex(true);
    DirCacheEntry entry = index != null ? index.getEntry(path, null) : null;
    FileMode mode = entry != null ? entry.getFileMode() : FileMode.REGULAR_FILE;
    repository.createIndexUpdateCommand().updateCacheInfo(path, mode, blobId, listener);
  }
}
