/*
 * Per-root details for changes. The event and the root are fixed; the working copy is set later
 * through setWorkingCopy. The id used to compare changes switches from the object itself to the
 * root once a working copy is set. Two contexts of the same root therefore match only after
 * registration.
 */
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
  /**
   * volatile, so a working copy set on the scanning thread is seen by threads that call getId or
   * getNode.
   */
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

  /**
   * The root, once a working copy is registered: a root scanned before its repository was there
   * (an init's or a clone's target) differs from the same root scanned with it, so the changes
   * with the working copy reach the listeners.
   */
  @Override
  @NotNull
  public Object getId() {
    // Before registration each context is its own id. For example, two contexts for root R without
    // working copies have different ids; once both have one, both give R.
    return workingCopy != null ? root : this;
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
