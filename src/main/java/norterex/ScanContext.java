package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details the changes found under one scanned root share: the repository event that scans
 * them, the root, and the working copy registered there. Changes of the same root compare equal
 * by the root as id.
 */
public final class ScanContext implements Details<WorkingCopy> {

  @NotNull private final RepositoryEvent event;
  @NotNull private final FilePath root;
  @Nullable private volatile WorkingCopy workingCopy;

  public ScanContext(@NotNull RepositoryEvent event, @NotNull FilePath root) {
    this.event = event;
    this.root = root;
  }

  @NotNull
  public RepositoryEvent getEvent() {
    return event;
  }

  @NotNull
  public FilePath getRoot() {
    return root;
  }

  @Override
  @NotNull
  public Object getId() {
    return root;
  }

  /**
   * The working copy registered for the root; it is set before any change of the root is made, and
   * null until the scan registered one (a root without an open repository gets none).
   */
  @Override
  public WorkingCopy getNode() {
    return workingCopy;
  }

  @Override
  public void setWorkingCopy(@NotNull WorkingCopy workingCopy) {
    this.workingCopy = workingCopy;
  }

  @Override
  public String toString() {
    return root + " " + workingCopy;
  }
}
