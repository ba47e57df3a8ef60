/*
 * Action that moves the chosen entry of the event's list one place toward the start of the list.
 * It is enabled only when such an entry exists and the event isn't busy.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go to Previous Commit" of the annotate window: chooses the commit before the current one in the
 * window's commit list, which is newest first, so that the file is shown as of that newer commit.
 */
public final class PreviousCommitAction extends ActionItem {
  @NotNull
  private final StubCommand event;

  public PreviousCommitAction(@NotNull StubCommand event) {
    this.event = event;
  }

  @Override
  protected boolean isEnabled() {
    return getTargetItem() != null;
  }

  @Override
  protected void execute() {
    // The target is looked up again at run time, since the list or the busy state may have changed
    // since the enabled check.
    final Object target = getTargetItem();
    if (target != null) {
      event.select(target);
    }
  }

  /**
   * The entry before the chosen one; null on the first entry, without a chosen one or while busy.
   */
  @Nullable
  private Object getTargetItem() {
    if (event.isBusy()) {
      return null;
    }
    final List items = event.getItems();
    final Object item = event.getItem();
    // indexOf uses equals and finds the first match; an item that isn't in the list gives -1.
    final int index = item != null ? items.indexOf(item) : -1;
    // Index 0 has no earlier entry. With the chosen entry at index 2, the entry at index 1 is
    // selected.
    return index > 0 ? items.get(index - 1) : null;
  }
}
