/*
 * Per-directory details, like ScanContext, but the directory is the id from the start, so sessions
 * of the same directory always share an id whether or not a repository is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the items found under one scanned directory share: the repository event that scans them,
 * the directory, and the repository found there, which a refresh replaces with the reopened one.
 * Items of the same directory compare equal by the directory as id without comparing the whole
 * session.
 */
public final class ScanSession implements Details<Repository3> {

  @NotNull private final RepositoryEvent repository;
  @NotNull private final FilePath directory;
  /**
   * volatile, so a repository set by setWorkingCopy on one thread is seen by readers on another; a
   * later call overwrites it.
   */
  @Nullable private volatile Repository3 found;

  public ScanSession(@NotNull RepositoryEvent repository, @NotNull FilePath directory) {
    this.repository = repository;
    this.directory = directory;
  }

  @NotNull
  public RepositoryEvent getRepository() {
    return repository;
  }

  @NotNull
  public FilePath getDirectory() {
    return directory;
  }

  @Override
  @NotNull
  public Object getId() {
    // Unlike ScanContext, this id never depends on found; for example, two sessions for directory
    // D give D both before and after a repository is set.
    return directory;
  }

  /**
   * The repository found at the directory; null until the scan registered one.
   */
  @Override
  public Repository3 getNode() {
    return found;
  }

  /**
   * Sets the repository found at the directory, replacing any earlier one.
   */
  @Override
  public void setWorkingCopy(@NotNull Repository3 repository) {
    this.found = repository;
  }

  @Override
  public String toString() {
    return directory + " " + found;
  }
}
