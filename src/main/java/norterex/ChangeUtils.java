/*
 * Static helpers. One wraps a single file in a default change event and hands it to a notifier;
 * the other copies a change list into a set and summarizes it.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for file change notifications.
 */
public final class ChangeUtils {
  private ChangeUtils() {
  }

  /**
   * Queues a change event for file; it reaches the listeners with the notifier's next fired
   * batch.
   */
  public static void notifyChange(@NotNull File file, @NotNull ChangeNotifier notifier) {
    notifier.dispatch(Collections.singletonList(new FileChangeEvent(file, Detail.DEFAULT)));
  }

  /** Whether the changes created, modified or deleted files. */
  @NotNull
  public static ChangeSummary statusOf(@NotNull FileChanges changes) {
    // The set removes duplicate changes before ChangeDetector sees them.
    return ChangeDetector.summarize(new HashSet(changes.getChanges()));
  }
}
