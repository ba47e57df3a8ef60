/*
 * Shows an error box titled like the dialog's shell, holding the exception's message and any hint,
 * then moves focus to the exception's control.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the user, in a message box over the dialog, why an entered value is not accepted, and then
 * puts the focus on the input that holds it.
 */
public final class ValidationMessages {

  private ValidationMessages() {
  }

  public static void show(@NotNull InputException e, @NotNull Shell shell) {
    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    box.setText(shell.getText());
    final String hint = e.getHint();
    // A blank line separates the hint from the message.
    box.setMessage(hint != null ? e.getMessage() + "\n\n" + hint : e.getMessage());
    box.open();

    final Control control = e.getControl();
    // Focus moves only after open returns, once the box is closed; a missing or disposed control
    // is skipped.
    if (control != null && !control.isDisposed()) {
      control.setFocus();
    }
  }
}
