/*
 * Button action that hands its fixed return code to the dialog's onClose.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A button action of a dialog that closes the dialog with its return code.
 */
public final class DialogAction extends ActionItem {
  @NotNull
  private final AbstractDialog dialog;
  private final int returnCode;

  public DialogAction(@NotNull AbstractDialog dialog, @NotNull String text, int returnCode) {
    super(text);
    this.dialog = dialog;
    this.returnCode = returnCode;
  }

  @Override
  protected void execute() {
    // The code is the one fixed at construction, so each button always closes with the same
    // answer.
    dialog.onClose(returnCode);
  }
}
