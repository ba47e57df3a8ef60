/*
 * A menu action that hands the exit to the window queue. create builds the instance and sets its
 * text and description, so callers get a ready ActionItem. The constructor is private, so create
 * is the only way to obtain one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The main menu's Exit: closes every window of the application, as quitting does. The error
 * dialog's Force Exit, which ends the process at once, is {@link ExitAction}.
 */
final class ApplicationExitAction extends ActionItem {

  private final WindowQueue application;

  @NotNull
  public static ActionItem create(@NotNull WindowQueue application, @NotNull String text, @NotNull String description) {
    final ActionItem result = new ApplicationExitAction(application);
    result.setText(text);
    result.setDescription(description);
    return result;
  }

  private ApplicationExitAction(@NotNull WindowQueue application) {
    this.application = application;
  }

  @Override
  protected void execute() {
    // The exit adds no confirmation of its own; whatever happens comes from WindowQueue.exit.
    application.exit();
  }
}
