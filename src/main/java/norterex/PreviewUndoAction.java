/*
 * Action that runs the newest step of a deque of undo steps, which is the deque's last element. It
 * is enabled while the deque isn't empty.
 */
package norterex;

import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Undoes the latest change of the compare preview; enabled while its history holds a step.
 */
final class PreviewUndoAction extends ActionItem {
  private final Deque<Runnable> history;

  PreviewUndoAction(@NotNull Deque<Runnable> history) {
    super("Undo");
    this.history = history;
  }

  @Override
  protected boolean isEnabled() {
    return !history.isEmpty();
  }

  @Override
  protected void execute() {
    // pollLast takes the step out, so each step runs once. update then refreshes the enabled
    // state, which turns off after the last step.
    final Runnable step = history.pollLast();
    if (step != null) {
      step.run();
    }
    update();
  }
}
