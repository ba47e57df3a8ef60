/*
 * Adapts an action context into a parent window: the same context is returned as dialog owner and
 * passed to every handler, which runs on the SWT display thread.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * The parent window of a task that runs for an action: its dialogs, error reports included, open
 * in the action's window.
 */
final class ActionErrorHandler implements ParentWindow {
  @NotNull
  private final ActionContext context;

  /**
   * The context is held for the object's lifetime, so every dialog and handler of the task sees
   * this one instance.
   */
  ActionErrorHandler(@NotNull ActionContext context) {
    this.context = context;
  }

  @Override
  @NotNull
  public ActionContext getDialogOwner() {
    return context;
  }

  /** Applies the result on the action window's display thread, later when called from another thread. */
  @Override
  public void show(@NotNull final ActionHandler handler) {
    // The window is found on the display thread only (SharedData reads the active shell there).
    SwtThreads.runNowOrLater(() -> handler.run(context));
  }
}
