/*
 * Button action that closes either kind of dialog with a fixed answer through an IntConsumer
 * chosen by the constructor.
 */
package norterex;

import java.util.function.IntConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * A button of a dialog's button row that closes the dialog with its answer, such as
 * {@link Dialogs#OK} for Accept or {@link Dialogs#CANCELLED} for Cancel. Subclasses do their work
 * in {@link #onButtonPressed()} before the dialog closes.
 */
public class DialogButtonAction extends ActionItem {
  @NotNull
  private final IntConsumer closer;
  private final int result;

  public DialogButtonAction(@NotNull AbstractDialog dialog, @NotNull String text, int result) {
    super(text);
    // Binds to AbstractDialog.onClose, while the other constructor binds to DialogBase.close, so
    // the rest of the class needs no dialog type.
    this.closer = dialog::onClose;
    this.result = result;
  }

  public DialogButtonAction(@NotNull DialogBase dialog, @NotNull String text, int result) {
    super(text);
    this.closer = dialog::close;
    this.result = result;
  }

  @Override
  protected final void execute() {
    // Final so that subclasses customise onButtonPressed instead. An override that skips super
    // leaves the dialog open.
    onButtonPressed();
  }

  /**
   * Closes the dialog with the button's answer.
   */
  protected void onButtonPressed() {
    closer.accept(result);
  }
}
