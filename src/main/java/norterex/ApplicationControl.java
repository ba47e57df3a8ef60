package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ends the running application, restarting it where the installation allows, e.g. after a new
 * license or an upgrade.
 */
public interface ApplicationControl {
  /**
   * Whether the application can start itself again once it has exited.
   */
  boolean canRestart();

  /**
   * The action that exits the application, restarting it where {@link #canRestart()}.
   */
  @NotNull
  Runnable getExitAction();

  /**
   * Tells the user, on the UI thread, about a change that the application should now apply,
   * e.g. by a restart.
   */
  void show(@NotNull String message);
}
