/*
 * Dialog callback that routes both the action's execute and the dialog's close into run and
 * onClose.
 */
package norterex;

/**
 * Callback of a dialog with a Help button: {@link #run()} does the work when the dialog is
 * confirmed, {@link #onClose(int)} sees every close with its return code, and {@link #showHelp()}
 * answers the Help button.
 */
public abstract class DialogCallback extends AbstractAction {
  /**
   * The work done when the dialog is confirmed; a callback that only watches the close leaves it
   * without effect.
   */
  protected void run() {
  }

  /**
   * Shows the help of the dialog; a callback without a help topic shows none.
   */
  protected void showHelp() {
  }

  /**
   * Called once the dialog has closed, with its return code; confirming runs {@link #run()}.
   */
  public void onClose(int code) {
    // Forwards the code to the inherited onEvent; nothing here calls run directly.
    onEvent(code);
  }

  @Override
  protected void execute() {
    run();
  }

  @Override
  public void close(int returnCode) {
    // Any close of the dialog, with any code, reaches onClose.
    onClose(returnCode);
  }
}
