/*
 * Calls the dialog's refresh through the initializer whenever the fork option reports a command,
 * so validation and the table redraw follow the fork choice.
 */
package norterex;

class ForkChangeListener implements CommandListener {
  final RebaseInitializer initializer;

  ForkChangeListener(RebaseInitializer initializer) {
    this.initializer = initializer;
  }

  @Override
  public void onCommand(CommandEvent event) {
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.initializer.dialog.refresh();
  }
}
