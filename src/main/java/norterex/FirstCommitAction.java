/*
 * Decides on every enable check and again on every execute whether the first entry of the window's
 * list differs from the current selection. It selects that entry only when the window is not busy
 * and the list is not empty.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go to First Commit" of the annotate window: chooses the first entry of the window's commit list,
 * which is newest first.
 */
public final class FirstCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  public FirstCommitAction(@NotNull StubCommand event) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    // The action is disabled while the newest commit is already chosen.
    return getTargetItem() != null;
  }

  @Override
  protected void execute() {
    final Object target = getTargetItem();
    // The target is worked out again here because the list or the selection may have changed since
    // the last enable check.
    if (target != null) {
      event.select(target);
    }
  }

  /**
   * The first entry; null when it is already chosen, on an empty list or while busy.
   */
  @Nullable
  private Object getTargetItem() {
    if (event.isBusy()) {
      return null;
    }
    final List items = event.getItems();
    final Object first = items.isEmpty() ? null : items.get(0);
    // Example: with items [c3, c2, c1] and c2 selected, the target is c3; with c3 selected, there
    // is no target.
    return first != null && !first.equals(event.getItem()) ? first : null;
  }
}
