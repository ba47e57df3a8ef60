/*
 * Acts as the handler of a full status scan. The run method builds a scanner over the repository
 * root with every detail and feeds each reported entry to the handler. It returns the handler once
 * the scan has finished. Both entry callbacks only ever raise the changes flag, so a single staged
 * or modified file is enough and later entries cannot clear it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans the whole work tree of a repository and tells whether it has changes to commit: staged
 * changes, or tracked files changed in the work tree. Untracked and ignored files don't count.
 */
public final class StatusCheck implements StatusHandler {

  @NotNull private final Cancellable cancellable;
  private boolean changes;

  private StatusCheck(@NotNull Cancellable cancellable) {
    this.cancellable = cancellable;
  }

  @NotNull
  public static StatusCheck run(@NotNull StatusScanContext context, @NotNull Cancellable cancellable) throws ProcessException, IncompleteScanException {
    final StatusCheck check = new StatusCheck(cancellable);
    final StatusScanner2 scanner = StatusScanner2.create(StatusList.of(new PathState(FilePath.ROOT, Detail.ALL)), context, cancellable);
    scanner.scan(scanner.getIgnoreRules(), check);
    return check;
  }

  public boolean hasChanges() {
    return changes;
  }

  @Override
  public void onEvent(FullStatusEntry entry) {
    // Counts as a change when the index record is not unchanged, or when the work-tree code is one
    // isKnown rejects and is not untracked, ignored or skipped.
    final StatusCode code = entry.getWorkingTreeStatus().getStatusType();
    if (isStaged(entry.getIndexStatus())
        || (!StatusCode.isKnown(code) && code != StatusCode.UNTRACKED && code != StatusCode.IGNORED && code != StatusCode.SKIPPED)) {
      changes = true;
    }
  }

  @Override
  public void onUpdate(StatusEntry2 entry, Detail detail) {
    // Only the entries themselves tell about changes.
  }

  @Override
  public void onEntry(FileStatusEntry statusEntry) {
    if (isStaged(statusEntry.getIndexStatus()) || !WorkTreeStatus.isIgnorable(statusEntry.getWorkTreeStatus(), true)) {
      changes = true;
    }
  }

  @Nullable
  @Override
  public String describe(@NotNull FilePath path) {
    return null;
  }

  @Override
  public boolean isCancelled() {
    return cancellable.isCancelled();
  }

  /**
   * A missing index record means nothing is staged for the entry.
   */
  private static boolean isStaged(@Nullable IndexRecord record) {
    return record != null && record.getStatus() != GitFileStatusType.unchanged;
  }
}
