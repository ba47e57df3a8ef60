/*
 * Enables a step to the next entry of the event's item list, and on running it selects that entry
 * on the same event. The action is enabled only while such an entry exists.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go to Next Commit" of the annotate window: chooses the commit after the current one in the
 * window's commit list, which is newest first, so that the file is shown as of that older commit.
 */
public final class GoToNextCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  public GoToNextCommitAction(@NotNull StubCommand event) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    return getNextItem() != null;
  }

  @Override
  protected void execute() {
    // The entry is looked up again at run time. If the event became busy or its list changed after
    // the enabled check, nothing is selected.
    final Object next = getNextItem();
    if (next != null) {
      event.select(next);
    }
  }

  /**
   * The entry after the chosen one; null on the last entry, without a chosen one or while busy.
   */
  @Nullable
  private Object getNextItem() {
    if (event.isBusy()) {
      return null;
    }
    final List items = event.getItems();
    final Object item = event.getItem();
    // indexOf answers -1 for an item that is not in the list, and that case answers null just like
    // a missing item does.
    final int index = item != null ? items.indexOf(item) : -1;
    // The last index has no next entry. With 3 items and the chosen one at index 2, the test 2 < 2
    // fails and null is returned.
    return index >= 0 && index < items.size() - 1 ? items.get(index + 1) : null;
  }
}
