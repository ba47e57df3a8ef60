package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window that background work was started from: its dialogs open on it, and the work's result
 * handlers are applied in it on the UI thread.
 */
public interface ParentWindow {
  /**
   * The owner of the dialogs (prompts, errors, progress) that the work opens.
   */
  @NotNull
  ActionContext getDialogOwner();

  /**
   * Applies a result handler on the UI thread in this window; callable from any thread.
   */
  void show(@NotNull ActionHandler handler);
}
