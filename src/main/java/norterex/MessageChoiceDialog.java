/*
 * Wraps ConfirmDialog as a question and translates its answers. The base reports the first button
 * as OK, and this class turns OK into Dialogs.FIRST in open and onButton, then back into OK when
 * buttonPressed passes an answer on. The final overrides route through the protected hooks, so
 * subclasses change the content and the clicks only there.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with two answers and, optionally, Cancel. It answers {@link Dialogs#FIRST} or
 * {@link Dialogs#SECOND}, or {@link Dialogs#CANCELLED} when cancelled or closed. Subclasses may add
 * to the content in {@link #createDialogArea} and see each answer in {@link #buttonPressed}.
 */
public class MessageChoiceDialog extends ConfirmDialog {

  /**
   * @param cancelLabel   the label of the Cancel button; null for none
   * @param defaultFirst  whether the first answer is the default button, else Cancel where there is one
   * @param defaultSecond whether the second answer was meant as the default; the dialog's buttons
   *                      never make it one, so Cancel (or the first answer) stands in
   * @param checkBoxText  the text of a check box below the details; null for none
   */
  protected MessageChoiceDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                                @NotNull String secondLabel, @Nullable String cancelLabel, boolean defaultFirst, boolean defaultSecond,
                                @Nullable String checkBoxText, @Nullable ActionContext context) {
    // The base sees the first answer as default only when defaultFirst is true and defaultSecond
    // is false; any other mix passes false.
    super(DialogKind.QUESTION, title, message, details, firstLabel, secondLabel, cancelLabel, defaultFirst && !defaultSecond, checkBoxText, context);
  }

  @NotNull
  public static MessageChoiceDialog create(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                                           @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault,
                                           @Nullable String checkBoxText, @Nullable ActionContext context) {
    // Cancel gets the shared label only when cancelable, and the factories always pass false for
    // defaultSecond.
    return new MessageChoiceDialog(title, message, details, firstLabel, secondLabel, cancelable ? Messages.getCancelLabel() : null, firstIsDefault,
                                   false, checkBoxText, context);
  }

  @NotNull
  public static MessageChoiceDialog create(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                                           @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext context) {
    return create(title, message, details, firstLabel, secondLabel, cancelable, firstIsDefault, null, context);
  }

  /**
   * The icon, headline, details and check box; the filter collects the controls for their
   * mnemonics.
   */
  protected Control createDialogArea(@NotNull Composite parent, int icon, @NotNull AccountFilter filter) {
    // Calls the superclass's createControl directly, not the final override below, so the hook
    // never calls itself.
    return super.createControl(parent, icon, filter);
  }

  /**
   * Closes the dialog with the answer: {@link Dialogs#FIRST}, {@link Dialogs#SECOND} or
   * {@link Dialogs#CANCELLED}.
   */
  protected void buttonPressed(int id) {
    super.onButton(id == Dialogs.FIRST ? OK : id);
  }

  @Override
  protected final Control createControl(@NotNull Composite parent, int icon, @Nullable AccountFilter filter) {
    // Without a filter from the caller, a fresh one collects the controls and is applied here once
    // the area is built; a filter that is given is left for its owner to apply.
    final AccountFilter mnemonics = filter != null ? filter : AccountFilter.create();
    final Control area = createDialogArea(parent, icon, mnemonics);
    if (filter == null) {
      mnemonics.apply();
    }
    return area;
  }

  @Override
  protected final void onButton(int button) {
    // Every id other than OK, such as a cancel, passes through to the hook unchanged.
    buttonPressed(button == OK ? Dialogs.FIRST : button);
  }

  @Override
  public int open() {
    final int button = super.open();
    // Any answer other than OK, including the cancelled one, is returned just as the base gave it.
    return button == OK ? Dialogs.FIRST : button;
  }
}
