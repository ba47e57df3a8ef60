package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a compare window hands to its action panel: the handlers of the window-wide actions (close,
 * preferences, online help, about) besides the menu slots and shell of {@link MenuKit}.
 */
public interface CompareWindowContext extends MenuKit {

  /**
   * Closes the window.
   */
  @NotNull
  ActionItem getCloseHandler();

  /**
   * Opens the preferences.
   */
  @NotNull
  ActionItem getPreferencesHandler();

  /**
   * Opens the online documentation.
   */
  @NotNull
  ActionItem getHelpHandler();

  /**
   * Shows the About dialog.
   */
  @NotNull
  ActionItem getAboutHandler();
}
