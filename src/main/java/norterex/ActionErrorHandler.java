package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The parent window of a task that runs for an action: its dialogs, error reports included, open
 * in the action's window.
 */
final class ActionErrorHandler implements ParentWindow {
  @NotNull
  private final ActionContext context;

  ActionErrorHandler(@NotNull ActionContext context) {
    this.context = context;
  }

  @Override
  @NotNull
  public DialogOwner getDialogOwner() {
    return context;
  }
}
