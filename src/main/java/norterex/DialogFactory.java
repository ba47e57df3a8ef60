/*
 * Creates the dialog on the SWT thread and records the answer that comes back through
 * onButtonPressed and close. ask returns that answer, execute turns it into a yes or no, and show
 * returns the dialog itself when it was confirmed.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a dialog when it is needed and shows it on the SWT thread, from any thread, waiting for
 * its answer: the answer code, whether it was confirmed, or the dialog itself to read its input
 * from. Subclasses may watch the answer in {@link #onButtonPressed(int)} or {@link #close(int)}.
 */
public abstract class DialogFactory {
  @Nullable
  private Dialog dialog;
  /**
   * Written on the SWT thread and read by ask after the dialog is finished; a close override that
   * skips super leaves it CANCELLED.
   */
  private int result = Dialogs.CANCELLED;

  /**
   * Creates the dialog to show; called on the SWT thread.
   */
  @NotNull
  protected abstract Dialog createDialog();

  /**
   * Called with the code of the button that closed the dialog.
   */
  public void onButtonPressed(int buttonId) {
    close(buttonId);
  }

  /**
   * Called once the dialog has closed with the given answer.
   */
  public void close(int result) {
    this.result = result;
  }

  /**
   * Shows the dialog and returns its answer, {@link Dialogs#CANCELLED} when it was closed.
   */
  public int ask() {
    final Display display = Display.getDefault();
    // On the display thread the dialog runs directly, since syncExec would not be needed there.
    // Any other thread blocks in syncExec until the dialog has closed.
    if (display.getThread() == Thread.currentThread()) {
      runDialog();
    } else {
      display.syncExec(this::runDialog);
    }
    return result;
  }

  /**
   * Shows the dialog and tells whether it was confirmed.
   */
  public boolean execute() {
    return ask() == Dialogs.OK;
  }

  /**
   * Shows the dialog and returns it when it was confirmed, else null.
   */
  @Nullable
  public Dialog show() {
    // The dialog from the last ask is returned so callers can read its input, but only on OK.
    return execute() ? dialog : null;
  }

  private void runDialog() {
    // Reset before each showing, so a dialog that closes without reporting an answer counts as
    // cancelled.
    result = Dialogs.CANCELLED;
    final Dialog created = createDialog();
    dialog = created;
    // The answer reaches onButtonPressed and then close, which stores it before ask reads it.
    created.open(this::onButtonPressed);
  }
}
