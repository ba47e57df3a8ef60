/*
 * Folds a set of change entries into three flags in a single pass. Each entry sets exactly one
 * flag, so a mixed set can set all three and an empty set sets none.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Sums up a set of change entries: whether they created, modified or deleted files.
 */
public final class ChangeDetector {
  private ChangeDetector() {
  }

  /**
   * Added and created entries count as created, the deletions as deleted, and any other kind of
   * change as modified.
   */
  @NotNull
  public static ChangeSummary summarize(@NotNull Set entries) {
    boolean created = false;
    boolean modified = false;
    boolean deleted = false;
    // The raw Set is cast without a check, so an element of another type fails here with a
    // ClassCastException.
    for (ChangeEntry entry : (Set<ChangeEntry>) entries) {
      final Detail type = entry.getType();
      if (type == Detail.CREATED || type == Detail.ADDED) {
        created = true;
      } else if (type == Detail.DELETED || type == Detail.DELETED_FILE || type == Detail.DELETED_DIRECTORY) {
        deleted = true;
      } else {
        modified = true;
      }
    }
    return new ChangeSummary(created, modified, deleted);
  }
}
