/*
 * Builds a table from repository-relative paths to pairs of index status and work tree status,
 * using two optional sources: a scanner's submodule changes and a map of sync results. create runs
 * the scanner source first, then the sync-result source, so for a path present in both the second
 * put comes last. Both EntryMaps use the same CaseSensitivity resolver and are always written
 * together with the same key. getChildStatuses relies on that shared key set when it reads keys
 * from one map after checking the other for emptiness.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Mapping of relative paths to statuses.
 */
class FileStatusMap {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.status");
  private final EntryMap pathMapping;
  private final EntryMap statusMap;
  private final CaseSensitivity pathResolver;

  public static FileStatusMap create(@NotNull RepoContext info, StatusScanner scanner, StatusMap indexStatus,
                                     @NotNull Config2 config, @NotNull CaseSensitivity pathResolver) {
    FileRoot root = new FileRoot(info.getWorkTree());
    EntryMap pathMapping = new EntryMap(pathResolver);
    EntryMap statusMap = new EntryMap(pathResolver);
    if (scanner != null) {
      AssumeUnchangedSet assumeUnchangedSet = new AssumeUnchangedSet(pathResolver);

      SubmoduleList submodules;
      try {
        // If loading fails, the error is logged and an empty list is used. Ignore settings and
        // assume-unchanged marks are then missing, but scanner changes are still computed.
        submodules = SubmoduleList.load(info, null);
      }
      catch (ProcessException e) {
        LOG.error(e);
        submodules = SubmoduleList.empty();
      }

      Map<FilePath, String> ignoreMapping = new HashMap<FilePath, String>();

      // Records each submodule's ignore value by path. Submodules with a configured URL also go
      // into the assume-unchanged set, which later chooses EMPTY over UNINITIALIZED for a
      // directory that has no admin dir.
      for (SubmoduleInfo submodule: submodules.getSubmodules()) {
        ignoreMapping.put(submodule.getPath(), submodule.getIgnore());
        if (submodule.hasConfigUrl()) {
          assumeUnchangedSet.add(submodule.getPath());
        }
      }

      for (PathEntry entry: scanner.getSubmoduleChanges()) {
        FilePath filePath = entry.getPath();
        // Each path maps to itself, so the value read back later in getChildStatuses has the same
        // text as the key.
        pathMapping.put(filePath, filePath);
        Pair pathStatus = computeStatus(filePath, scanner, root, assumeUnchangedSet,
                                        ignoreMapping.get(filePath), config);
        statusMap.put(filePath, pathStatus);
      }
    }

    if (indexStatus != null) {
      for (FilePath filePath: indexStatus.getPaths()) {
        pathMapping.put(filePath, filePath);
        Pair pathStatus = computeIndexStatus(filePath, indexStatus);
        statusMap.put(filePath, pathStatus);
      }
    }

    return new FileStatusMap(pathMapping, statusMap, pathResolver);
  }

  private FileStatusMap(EntryMap pathMapping, EntryMap statusMap, CaseSensitivity pathResolver) {
    this.pathMapping = pathMapping;
    this.statusMap = statusMap;
    this.pathResolver = pathResolver;
  }

  public Pair getStatus(@NotNull FilePath path) {
    return statusMap.get(path);
  }

  @NotNull
  public Set<FilePath> getChildStatuses(@NotNull FilePath path) {
    // Because both maps receive the same keys in create, an empty status map also means there are
    // no mapped paths to walk.
    if (statusMap.isEmpty()) {
      @SuppressWarnings("unchecked")
      Set result = Collections.emptySet();
      return result;
    }

    // Keys are matched against the resolved form of the path, but results are joined onto the
    // caller's own path. The returned children therefore keep the caller's spelling of the parent.
    FilePath resolvedPath = pathResolver.resolve(path);
    Set result = new HashSet();
    for (FilePath mappedPath: pathMapping.keySet()) {
      FilePath relativePath = mappedPath.relativize(resolvedPath);
      // Keys for which relativize returns null or an empty path are skipped, so they contribute no
      // child.
      if (relativePath == null || relativePath.isEmpty()) continue;

      FilePath mappedRelativePath = Preconditions.checkNotNull(pathMapping.get(mappedPath));
      String mappedRelativePathString = mappedRelativePath.getPath();
      // Drops the parent's length of characters and keeps only the first remaining segment. A
      // deeper key such as lib/ext/mod under parent lib therefore adds just the ext level, and the
      // result set collapses duplicates.
      FilePath childRelativePath = FilePath.of(mappedRelativePathString.substring(resolvedPath.getPath().length()));
      FilePath childDirPath = Preconditions.checkNotNull(childRelativePath.getFirstSegment());

      result.add(FilePath.resolve(path, childDirPath));
    }

    return result;
  }

  public boolean hasStatus(@NotNull FilePath childDirPath) {
    return statusMap.containsKey(childDirPath);
  }

  @NotNull
  private static Pair computeStatus(@NotNull FilePath path, @NotNull StatusScanner scanner, @NotNull FileRoot fsRoot,
                                    @NotNull AssumeUnchangedSet assumeUnchangedPaths, String ignore, @NotNull Config2 config) {
    File sourceFile = fsRoot.toFile(path);
    DefaultFileEntry fileEntry = DefaultFileEntry.create(sourceFile, path, config);

    IndexEntryNode indexEntry = scanner.getEntry(path);
    // An ignore value of all forces the index status to unchanged and skips the modification
    // check, so modified stays false.
    boolean ignoreAll = "all".equals(ignore);
    GitFileStatusType indexStatusType = (indexEntry != null ?
                                    (ignoreAll ? GitFileStatusType.unchanged : StatusScanner.getChangeType(indexEntry)) : null);

    final boolean modified = (indexEntry != null &&
                              !ignoreAll &&
                              scanner.getModifications(indexEntry, fileEntry, TextMode.FALSE, Cancellable.NONE) != null);

    WorkTreeStatus workTreeStatusType;
    // A path that is not a directory is MISSING. A directory with an admin dir is MODIFIED or
    // UNCHANGED, depending on the check above. Any other directory is EMPTY when it is in the
    // assume-unchanged set, and UNINITIALIZED otherwise.
    if (fileEntry.getType() != FileType.DIR) {
      workTreeStatusType = WorkTreeStatus.MISSING;
    }
    else if (LocalRepository2.findAdminDir(sourceFile) != null) {
      workTreeStatusType = (modified ? WorkTreeStatus.MODIFIED : WorkTreeStatus.UNCHANGED);
    }
    else {
      workTreeStatusType = (!assumeUnchangedPaths.contains(path) ? WorkTreeStatus.UNINITIALIZED : WorkTreeStatus.EMPTY);
    }

    return new Pair(indexStatusType, workTreeStatusType);
  }

  @NotNull
  private static Pair computeIndexStatus(@NotNull FilePath path, StatusMap indexStatusMap) {
    // Every path returned by getPaths must have a status; a missing one makes checkNotNull throw.
    SyncResult syncResult = Preconditions.checkNotNull(indexStatusMap.getStatus(path));
    SyncState state = syncResult.getState();
    GitFileStatusType indexStatusType;
    WorkTreeStatus workTreeStatusType;
    // Maps each sync state to a pair. URL_MISMATCH and UNKNOWN carry a null index status, and any
    // state not listed throws ConfigurationException, so a new SyncState value needs its own
    // branch here.
    if (state == SyncState.OK) {
      indexStatusType = GitFileStatusType.unchanged;
      workTreeStatusType = WorkTreeStatus.UNCHANGED;
    }
    else if (state == SyncState.URL_MISMATCH) {
      indexStatusType = null;
      workTreeStatusType = WorkTreeStatus.URL_MISMATCH;
    }
    else if (state == SyncState.SWITCHED) {
      indexStatusType = GitFileStatusType.unchanged;
      workTreeStatusType = WorkTreeStatus.MODIFIED;
    }
    else if (state == SyncState.NOT_INITIALIZED) {
      indexStatusType = GitFileStatusType.unchanged;
      workTreeStatusType = WorkTreeStatus.UNINITIALIZED;
    }
    else if (state == SyncState.NO_HEAD) {
      indexStatusType = GitFileStatusType.unchanged;
      workTreeStatusType = WorkTreeStatus.EMPTY;
    }
    else if (state == SyncState.UNKNOWN) {
      indexStatusType = null;
      workTreeStatusType = WorkTreeStatus.UNKNOWN;
    }
    else {
      throw new ConfigurationException();
    }
    return new Pair(indexStatusType, workTreeStatusType);
  }
}
