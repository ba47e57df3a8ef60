/*
 * isEnabled and execute both ask getPrecedingItem, which reads the selection and the commit list
 * fresh each time. So execute checks again in case the state changed after enablement was
 * computed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go to Commit Preceding Line" of the annotate window: chooses the commit before the one that last
 * changed the selected line, so that the file is shown as it was before that change.
 */
public final class PrecedingLineCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  /**
   * The window's repository handle is taken as the panel hands it; the commit is found from the
   * selected line alone.
   */
  public PrecedingLineCommitAction(@NotNull StubCommand event, @NotNull RepoHandle repository) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    return getPrecedingItem() != null;
  }

  @Override
  protected void execute() {
    final Object preceding = getPrecedingItem();
    if (preceding != null) {
      event.select(preceding);
    }
  }

  /**
   * The entry after the selected line's commit in the commit list, which is newest first; null
   * without a selected line, on the file's first commit or while busy.
   */
  @Nullable
  private Object getPrecedingItem() {
    if (event.isBusy()) {
      return null;
    }
    final AnnotateLine line = event.getSelectedLine();
    final AnnotateCommit commit = line != null ? line.getCommit() : null;
    final List items = event.getItems();
    final int index = commit != null ? items.indexOf(commit.getRevision()) : -1;
    // Example: with items c3, c2, c1 and the line last changed in c2 at index 1, the result is c1.
    // A line from c1, the last entry, gives null, as does a revision not in the list.
    return index >= 0 && index < items.size() - 1 ? items.get(index + 1) : null;
  }
}
