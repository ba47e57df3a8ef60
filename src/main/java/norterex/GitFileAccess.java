package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Class to provide access to a git repository to check the existence
 * and to read the content of a file.
 */
public class GitFileAccess extends GitOperationBase {
  /**
   * Opens a blob stream.
   *
   * @param path        the blob's path
   * @param objectId    the object ID
   * @param repository  the repository
   * @return          the stream
   * @throws ProcessException if the object doesn't exist
   */
  @NotNull
  public static InputStream openBlobStream(@NotNull FilePath path, @NotNull RevisionId objectId, @NotNull Repository repository) throws ProcessException {
    // A null stream means the object is missing, and it is reported as ProcessException.
    InputStream stream = LocalRepository2.openBlob(path, objectId, repository);
    if (stream == null) {
      throw new ProcessException("Repository doesn't contain file " + path + " at '" + objectId + "'");
    }

    return stream;
  }

  public GitFileAccess(@NotNull LocalRepository2 repository) {
    super(repository);
  }

  /**
   * Check if a file or submodule exists at the given path in the given tree.
   */
  public boolean hasFile(FilePath path, IndexOrRevision tree) {
    EntryType type = getFileType(path, tree);
    // A submodule counts as an existing file, but a tree does not.
    return type == EntryType.FILE || type == EntryType.GITLINK;
  }

  /**
   * Get the SHA-1 of the index entry for the given stage of this file.
   *
   * @return Return the SHA-1 key for the index entry if it is found;
   *         null if not found.
   */
  public RevisionId getIndexObject(@NotNull FilePath path, @NotNull MergeStage stage) throws ProcessException {
    DirCacheEntry entry = findEntry(path, stage, getRepository());
    // Returns null when the stage has no entry; findEntry still throws if there is no index at
    // all.
    return entry != null ? Shas.wrap(entry.getObjectId()) : null;
  }

  /**
   * Get the File Mode of the given stage from the index cache.
   *
   * @param path  the file
   * @return Return the File Mode for the index entry.
   */
  @NotNull
  public FileMode getIndexFileMode(FilePath path, MergeStage stage) throws ProcessException {
    return getEntry(path, stage, getRepository()).getFileMode();
  }

  /**
   * Gets the type of an object.
   *
   * @param path       the path of the file
   * @param tree       the commit or the index
   * @return the entry type, or null if it is not found
   */
  public EntryType getFileType(@NotNull FilePath path, @NotNull IndexOrRevision tree) {
    try {
      LocalRepository2 repository = getRepository();
      if (tree == IndexOrRevision.INDEX) {
        // Only the fully merged stage is checked, so a path that exists only in conflict stages
        // gives null.
        DirCacheEntry sha1 = findEntry(path, MergeStage.FULLY_MERGED, repository);
        return sha1 != null ? classify(sha1.getFileMode()) : null;
      }

      RevisionId treeId = repository.resolveTree(tree);
      if (treeId == null) {
        return null;
      }

      // The root is always a tree and needs no walk.
      if (path.isRoot()) {
        return EntryType.TREE;
      }

      TreeWalk walk = LocalRepository2.walkToPath(path, treeId, repository.getRepository());
      if (walk != null && walk.getObjectId(0) != null) {
        return classify(walk.getFileMode(0));
      }

      return null;
    } catch (ProcessException e) {
      return null;
    }
  }

  /**
   * Open a stream of a file in the given tree.
   *
   * @param path the path of the file
   * @param tree the commit or the index
   * @return the input stream
   * @throws ProcessException if the file can't be found
   */
  @SneakyThrows
  public InputStream openStream(final FilePath path, final IndexOrRevision tree) throws ProcessException {
    if (tree == IndexOrRevision.INDEX) {
      // Index contents come from the fully merged stage only.
      return openIndexStream(path, MergeStage.FULLY_MERGED);
    }

    RevisionId treeId = getRepository().resolveTree(tree);
    if (treeId == null) {
      throw new ProcessException("tree " + tree.describe() + " not found");
    }

    return openBlobStream(path, treeId, getRepository().getRepository());
  }

  /**
   * @return Return true if index staging entry is found; false otherwise.
   */
  @SneakyThrows
  public boolean hasIndexEntry(FilePath path, MergeStage stage) {
    // getIndex(true) may return null, which is treated here as "no entry".
    GitIndex index = getRepository().getIndex(true);
    return index != null && index.getEntry(path, stage) != null;
  }

  public boolean isKnown(FilePath path) throws ProcessException {
    if (this.getRepository().getIndex(true) != null) {
      // True only for conflict stages (base, ours, theirs); a fully merged entry alone gives
      // false.
      return hasIndexEntry(path, MergeStage.BASE)
              || hasIndexEntry(path, MergeStage.OURS)
              || hasIndexEntry(path, MergeStage.THEIRS);
    }
    else {
      return false;
    }
  }

  /**
   * Open a stream of a staged file.
   *
   * @return the input stream
   * @throws ProcessException if the object can't be found
   */
  public InputStream openIndexStream(FilePath path, MergeStage stage) throws ProcessException {
    LocalRepository2 repository = getRepository();
    Repository rawRepository = repository.getRepository();
    DirCacheEntry entry = getEntry(path, stage, repository);

    // A submodule entry has no blob, so the stream holds the text of the commit ID it points to.
    if (classify(entry.getFileMode()) == EntryType.GITLINK) {
      ObjectId objectId = entry.getObjectId();
      return new ByteArrayInputStream(objectId.getName().getBytes());
    } else {
      return LocalRepository2.openObjectStream(rawRepository, entry.getObjectId());
    }
  }

  /**
   * Classifies a file mode.
   *
   * @param mode the mode
   * @return one of the @see EntryType enumeration or null if unknown
   */
  private static EntryType classify(FileMode mode) {
    // Symlinks count as files, just like regular and executable files.
    if (mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE || mode == FileMode.SYMLINK) {
      return EntryType.FILE;
    } else if (mode == FileMode.GITLINK) {
      return EntryType.GITLINK;
    } else if (mode == FileMode.TREE) {
      return EntryType.TREE;
    } else {
      return null;
    }
  }

  /**
   * Find the index entry for path.
   *
   * @param path the file to look for in index
   * @return the index entry for path
   * @throws ProcessException if the file is not found at the given stage
   */
  @NotNull
  @SneakyThrows
  private static DirCacheEntry getEntry(FilePath path, MergeStage stage, LocalRepository2 repository) {
    // Unlike findEntry, this never returns null: a missing entry becomes ProcessException.
    DirCacheEntry entry = findEntry(path, stage, repository);
    if (entry == null) {
      throw new ProcessException(
              "Index doesn't contain file " + new File(repository.getWorkTree(), path.asString()) + " at stage '" + stage + "'");
    } else {
      return entry;
    }
  }

  /**
   * Find the index entry for path.
   *
   * @param path the file to look for in index
   * @return the index entry for path, or null if the index doesn't contain it
   * @throws ProcessException if the repository has no index
   */
  @SneakyThrows
  private static DirCacheEntry findEntry(FilePath path, MergeStage stage, LocalRepository2 repository) {
    GitIndex index = repository.getIndex(true);
    // With no index, lookups fail instead of returning null.
    if (index == null) {
      throw new ProcessException("Repository " + repository.getLocation() + " has no Index.");
    } else {
      return index.getEntry(path, stage);
    }
  }
}
