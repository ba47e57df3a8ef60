/*
 * Wraps a JGit DirCache for one index file. The cache is loaded lazily on first access and kept
 * until invalidate drops it or refresh rereads it. The synchronized accessors share that cached
 * DirCache, and findIndex matches a path against it in each of the path's byte encodings.
 * readCache instead returns a separately read DirCache that is not kept.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitIndex {

  /**
   * Returns -1 when no encoding matches. If two encodings both match, a ProcessException is thrown
   * through SneakyThrows without being declared.
   */
  @SneakyThrows
  public static int findIndex(@NotNull DirCache cache, FilePath path) {
    int result = -1;
    // the path is tried in each of its encodings; more than one match is ambiguous
    for (byte[] utf8 : GitEncodings.encodeToBytes(path.getPath())) {
      int idx = cache.findEntry(utf8, utf8.length);
      if (idx >= 0) {
        if (result >= 0) {
          throw new ProcessException("Ambiguous path '" + path + "' found in .git/index.");
        }
        result = idx;
      }
    }
    return result;
  }

  @NotNull
  public static GitIndex open(@NotNull File directory, @NotNull FS fs) {
    return new GitIndex(directory, fs);
  }

  private final File directory;
  private final FS fs;
  private DirCache cache;

  private GitIndex(File directory, FS fs) {
    this.directory = directory;
    this.fs = fs;
  }

  public File getDirectory() {
    return directory;
  }

  @SneakyThrows
  @NotNull
  public DirCache readCache() {
    DirCache cache = new DirCache(directory, fs);
    try {
      cache.read();
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }
    return cache;
  }

  public synchronized DirCacheEntry [] getEntries(@NotNull FilePath prefix) throws ProcessException {
    ensureLoaded();
    return cache.getEntriesWithin(prefix.getPath());
  }


  @SneakyThrows
  @Nullable
  public synchronized DirCacheEntry getEntry(@NotNull FilePath pathspec, @Nullable MergeStage mergeStage) {
    ensureLoaded();
    int i = findIndex(cache, pathspec);
    if (i < 0) {
      return null;
    }

    int end = cache.nextEntry(i);
    while (i < end) {
      DirCacheEntry entry = cache.getEntry(i);
      if (mergeStage == null || entry.getStage() == mergeStage.getStage()) {
        return entry;
      }
      i++;
    }
    return null;
  }

  public synchronized boolean hasConflicts() throws ProcessException {
    ensureLoaded();
    // An entry with a stage above zero is an unmerged path, so a single such entry is enough.
    for (int i = 0; i < cache.getEntryCount(); i++) {
      if (cache.getEntry(i).getStage() > 0) {
        return true;
      }
    }
    return false;
  }

  public synchronized void invalidate() {
    cache = null;
  }

  @SneakyThrows
  public synchronized void refresh() {
    // only refresh when the dir cache is already loaded
    if (cache == null) {
      return;
    }
    try {
      cache.read();
    }
    catch (IOException e) {
      // A failed read leaves the cache emptied; the next accessor call reads the index anew.
      cache = null;
      throw new ProcessException(e);
    }
  }

  @SneakyThrows
  private void ensureLoaded() throws ProcessException {
    if (cache == null) {
      // Reads into a local first, so a failed read leaves cache null and the next call retries the
      // read.
      DirCache loaded = new DirCache(directory, fs);
      try {
        loaded.read();
      }
      catch (IOException e) {
        throw new ProcessException(e);
      }
      cache = loaded;
    }
  }

}
