/*
 * Sorts file changes inside a Mercurial directory into structure, content and order changes.
 * compute runs a fresh watcher over a batch of FileChanges through applyAll, which reaches
 * applyEntry for each path, and returns the resulting snapshot. requestRefresh emits a subtree
 * change for a repository's Mercurial directory.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class HgStateWatcher extends ChangeCollector2 {
  public static ChangeSnapshot compute(FileChanges changes) {
    HgStateWatcher to = new HgStateWatcher();
    to.applyAll(changes);
    ChangeSnapshot out = to.snapshot();
    if (out == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return out;
  }

  public static void requestRefresh(@NotNull File file, @NotNull ChangeNotifier consumer) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    if (consumer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"1"}));
    }
    // Dispatches one SUBTREE event, for the HG_DIR directory under file converted to a system
    // path, to consumer.
    ChangeBatch.dispatchChanges(consumer, new FileChangeEvent(new File(file, Repository5.HG_DIR.getSystemPath()), Detail.SUBTREE));
  }

  @Override
  protected void applyEntry(FilePath changed, Detail kind) {
    // The directory itself, the store and the two lock files are ignored, so taking or releasing a
    // lock marks nothing.
    if ((changed.equals(Repository5.HG_DIR)) || (changed.equals(Repository5.STORE_DIR)) || (changed.equals(Repository5.WLOCK_FILE)) || (changed.equals(Repository5.LOCK_FILE))) {
      return;
    }
    // A subtree event anywhere under HG_DIR marks both order and content changed, then processing
    // continues.
    if ((changed.startsWith(Repository5.HG_DIR)) && (kind == Detail.SUBTREE)) {
      markOrderChanged();
      markContentChanged();
    }
    FilePath parent = changed.getParent();
    // Paths that are not direct children of HG_DIR, including those deeper inside it, mark the
    // structure changed.
    if ((parent == null) || (!parent.equals(Repository5.HG_DIR))) {
      markStructureChanged();
      return;
    }
    if ((changed.equals(Repository5.HG_DIR)) && (kind != Detail.MODIFIED)) {
      markContentChanged();
      markOrderChanged();
      return;
    }
    // Direct children are judged by name: a child named dirstate.pending starts with dirstate and
    // marks content changed, while a child named bookmarks marks order changed.
    String childName = ((FilePath) Preconditions.notNull(changed.relativeTo(Repository5.HG_DIR))).getName();
    if ((childName.startsWith("dirstate")) || (childName.startsWith("branch"))) {
      markContentChanged();
    } else {
      markOrderChanged();
    }
  }
}
