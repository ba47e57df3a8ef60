/*
 * Wraps a repository file and resolves its file once, on the first getFile, then returns the kept
 * value.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The file or directory whose history a log dialog shows: a root and a path below it. The file it
 * stands for is resolved once and kept.
 */
public final class LocatorCache {
  @NotNull private final RepositoryFile entry;
  private File file;

  private LocatorCache(@NotNull RepositoryFile entry) {
    this.entry = entry;
  }

  @NotNull
  public static LocatorCache of(@NotNull RepositoryFile entry) {
    return new LocatorCache(entry);
  }

  @NotNull
  public static LocatorCache create(@NotNull RepositoryFile entry) {
    // Same as of; each call makes a new instance, so cached files are never shared between
    // instances.
    return of(entry);
  }

  @NotNull
  public RepositoryFile getEntry() {
    return entry;
  }

  @NotNull
  public synchronized File getFile() {
    if (file == null) {
      file = entry.getFile();
    }
    return file;
  }

  @Override
  public String toString() {
    return entry.toString();
  }
}
