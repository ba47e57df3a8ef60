/*
 * An action that selects the last entry of the window's commit list. It is enabled and runs only
 * when there is such an entry, that entry is not already chosen and the window is not busy.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go to Last Commit" of the annotate window: chooses the last entry of the window's commit list,
 * which is newest first, so that the file is shown as of its oldest commit.
 */
public final class LastCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  public LastCommitAction(@NotNull StubCommand event) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    return getTargetItem() != null;
  }

  @Override
  protected void execute() {
    // Looks the target up again, because the list or the choice may have changed since the enabled
    // check.
    final Object target = getTargetItem();
    if (target != null) {
      event.select(target);
    }
  }

  /**
   * The last entry; null when it is already chosen, on an empty list or while busy.
   */
  @Nullable
  private Object getTargetItem() {
    if (event.isBusy()) {
      return null;
    }
    final List items = event.getItems();
    // An empty list leaves last as null. Example: with items [c3, c2, c1], having c1 chosen yields
    // null and having c3 chosen yields c1.
    final Object last = items.isEmpty() ? null : items.get(items.size() - 1);
    return last != null && !last.equals(event.getItem()) ? last : null;
  }
}
