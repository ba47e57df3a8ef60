/*
 * Listener on PushDialog's remote chooser; each command makes the dialog re-run updateMode, so the
 * target panel page follows the selected remote.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoteChangeListener implements CommandListener {
  final PushDialog dialog;

  RemoteChangeListener(PushDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCommand(@NotNull CommandEvent state) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.dialog.updateMode();
    }
  }
}
