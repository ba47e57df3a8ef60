/*
 * Builds a new SWT shell each time open is called and runs a nested event loop until that shell is
 * disposed. Every way of closing goes through onButton, which records result and the check-box
 * state before disposing. The open/show overloads differ only in where the answer goes: a
 * listener, an AbstractAction, or a task that runs on OK. A call from a non-UI thread is handed to
 * the default display synchronously, so the caller still gets the answer as a return value.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal confirmation: a question with its icon, a headline, optional details, an optional check box
 * (such as "Don't remind me again") and a row of buttons: the confirming one, an optional second
 * answer and Cancel. Once it has closed, the callback handed to open is told the button it closed
 * with: {@link #OK} for the confirming one, {@link #SECOND} for the second answer and
 * {@link #CANCEL} when it was cancelled or closed.
 */
public class ConfirmDialog implements Dialog {
  /**
   * The ids match AbstractAction's and Dialogs' own, so a result passes straight to
   * AbstractAction.close or DialogOption.onResult.
   */
  public static final int OK = AbstractAction.OK;
  public static final int SECOND = Dialogs.SECOND;
  public static final int CANCEL = AbstractAction.CANCEL;

  @NotNull
  private final DialogKind kind;
  @NotNull
  private final String title;
  @NotNull
  private final String message;
  @Nullable
  private final String details;
  @NotNull
  private final String okLabel;
  @Nullable
  private final String secondLabel;
  @Nullable
  private final String cancelLabel;
  private final boolean okIsDefault;
  @Nullable
  private final String checkBoxText;
  @Nullable
  private final ActionContext context;
  /**
   * Set only by the Shell-taking constructor and show, after delegation; when absent or disposed,
   * open picks another parent.
   */
  @Nullable
  private Shell parentShell;
  /**
   * Non-null only while open is running; onButton disposes it through this reference.
   */
  @Nullable
  private Shell shell;
  /**
   * Exists only while open; open clears it after the loop, so checked holds the answer afterwards.
   */
  @Nullable
  private Button checkBox;
  private boolean checked;
  /**
   * Reset to CANCEL at every open, so a reused dialog never reports the previous answer.
   */
  private int result = CANCEL;

  /**
   * Asks with a confirming button of the given label and Cancel; a dangerous action makes Cancel the
   * default button. With checkBoxText a check box is shown below the details.
   */
  public ConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okLabel, boolean dangerous,
                       @Nullable String checkBoxText, @Nullable ActionContext context) {
    // No second answer; dangerous=true gives okIsDefault=false, which makes Cancel the default
    // button at open.
    this(DialogKind.QUESTION, title, message, details, okLabel, null, Messages.getCancelLabel(), !dangerous, checkBoxText, context);
  }

  /**
   * Asks as {@link #ConfirmDialog(String, String, String, String, boolean, String, ActionContext)}
   * on the given window, whose title the dialog takes.
   */
  public ConfirmDialog(@NotNull Shell parent, @NotNull String message, @Nullable String details, @NotNull String okLabel, boolean dangerous,
                       @Nullable String checkBoxText, @Nullable ActionContext context) {
    this(parent.getText(), message, details, okLabel, dangerous, checkBoxText, context);
    // Assigned after this(...) because that chain has no parent parameter.
    this.parentShell = parent;
  }

  /**
   * Asks with a confirming button and a cancelling one of the given labels; the kind decides the
   * icon and defaultYes whether the confirming button is the default one.
   */
  public ConfirmDialog(@NotNull DialogKind kind, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String yesLabel,
                       @NotNull String noLabel, boolean defaultYes, @Nullable String checkBoxText, @Nullable ActionContext context) {
    this(kind, title, message, details, yesLabel, null, noLabel, defaultYes, checkBoxText, context);
  }

  protected ConfirmDialog(@NotNull DialogKind kind, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                        @Nullable String secondLabel, @Nullable String cancelLabel, boolean okIsDefault, @Nullable String checkBoxText,
                        @Nullable ActionContext context) {
    this.kind = kind;
    this.title = title;
    this.message = message;
    this.details = details;
    this.okLabel = okLabel;
    this.secondLabel = secondLabel;
    this.cancelLabel = cancelLabel;
    this.okIsDefault = okIsDefault;
    this.checkBoxText = checkBoxText;
    this.context = context;
  }

  /**
   * A question with two answers, {@link #OK} for the first and {@link #SECOND} for the second, and,
   * when cancelable, a Cancel button; open it with the listener of the answer.
   */
  @NotNull
  public static ConfirmDialog show(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                                   @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner) {
    // With cancelable false, cancelLabel is null, so no Cancel button is built and the first
    // button is always the default.
    return new ConfirmDialog(DialogKind.QUESTION, title, message, details, firstLabel, secondLabel, cancelable ? Messages.getCancelLabel() : null,
                             firstIsDefault, null, owner);
  }

  /**
   * As {@link #show(String, String, String, String, String, boolean, boolean, ActionContext)} on the
   * given window, whose title the dialog takes.
   */
  @NotNull
  public static ConfirmDialog show(@NotNull Shell parent, @NotNull String message, @Nullable String details, @NotNull String firstLabel,
                                   @NotNull String secondLabel, boolean cancelable, boolean firstIsDefault, @Nullable ActionContext owner) {
    final ConfirmDialog dialog = show(parent.getText(), message, details, firstLabel, secondLabel, cancelable, firstIsDefault, owner);
    dialog.parentShell = parent;
    return dialog;
  }

  /**
   * Opens the dialog and hands its answer to the action: {@link #OK} runs it, anything else cancels
   * it.
   */
  public void open(@NotNull AbstractAction callback) {
    callback.close(open());
  }

  /**
   * Opens the dialog and tells the listener the answer.
   */
  public void open(@NotNull DialogOption option) {
    option.onResult(open());
  }

  /**
   * Opens the dialog and runs the task when it was confirmed.
   */
  public void open(@NotNull Runnable task) {
    // Only OK runs the task; SECOND and CANCEL both skip it.
    if (open() == OK) {
      task.run();
    }
  }

  public void show(@NotNull AbstractAction callback) {
    open(callback);
  }

  public void show(@NotNull DialogOption option) {
    open(option);
  }

  public void show(@NotNull Runnable task) {
    open(task);
  }

  /**
   * Whether the check box was ticked when the dialog was confirmed.
   */
  public boolean isConfirmed() {
    // False after any close other than OK, and also when no check box was shown.
    return checked;
  }

  /**
   * Creates the icon, headline, details and check box.
   *
   * @param icon the SWT icon of the dialog's kind
   * @param filter enables and disables the check box with the dialog's other controls, if given
   */
  protected Control createControl(@NotNull Composite parent, int icon, @Nullable AccountFilter filter) {
    final Composite panel = new Composite(parent, SWT.NONE);
    // Two columns: the icon sits on the left, and headline, details and check box stack on the
    // right.
    panel.setLayout(new GridLayout(2, false));
    final Display display = parent.getDisplay();

    final Label iconLabel = new Label(panel, SWT.NONE);
    iconLabel.setImage(display.getSystemImage(icon));
    // The icon spans three rows, the most that headline, details and check box can fill.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 3));

    final Label headline = new Label(panel, SWT.WRAP);
    headline.setText(message);
    // getFontData returns data that is restyled here. The bold Font created from it is owned here
    // and disposed when the headline is, so every open frees its font.
    final FontData[] fontData = headline.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    final Font bold = new Font(display, fontData);
    headline.setFont(bold);
    headline.addDisposeListener(e -> bold.dispose());
    // A width hint of 420 makes the wrapping labels break at that width instead of widening the
    // dialog when the shell is packed.
    headline.setLayoutData(createTextData());

    if (details != null) {
      final Label detailsLabel = new Label(panel, SWT.WRAP);
      detailsLabel.setText(details);
      detailsLabel.setLayoutData(createTextData());
    }
    if (checkBoxText != null) {
      final Button box = new Button(panel, SWT.CHECK);
      box.setText(checkBoxText);
      box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      if (filter != null) {
        filter.register(box);
      }
      checkBox = box;
    }
    return panel;
  }

  /**
   * Closes the dialog with the pressed button, keeping the check box state when it was confirmed.
   */
  protected void onButton(int button) {
    result = button;
    // The box is read before the shell is disposed, since disposing the shell disposes the box
    // too; the isDisposed guard covers a second call.
    checked = button == OK && checkBox != null && !checkBox.isDisposed() && checkBox.getSelection();
    // Guarded so that a repeated onButton, or one after the shell has gone, only records the
    // result.
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  /**
   * Called when the window is closed or Escape is pressed; cancels the dialog.
   */
  protected void onCancel() {
    onButton(CANCEL);
  }

  /**
   * Shows the dialog modally, on the SWT thread, and returns the button it closed with.
   */
  public int open() {
    final Display current = Display.getCurrent();
    // Display.getCurrent is null off the UI thread. syncExec runs open on the default display,
    // blocks this thread until the dialog closes, and passes the answer out through the array,
    // since a lambda cannot assign a local.
    if (current == null) {
      final int[] answer = {CANCEL};
      Display.getDefault().syncExec(() -> answer[0] = open());
      return answer[0];
    }
    // result and checked are reset before any control exists, so closing without a button press
    // reports CANCEL and unchecked.
    result = CANCEL;
    checked = false;
    // Parent order: the given window if still alive, then the context's shell if alive, then the
    // display's active shell. With none, a top-level shell is made on the display.
    final Shell parent = parentShell != null && !parentShell.isDisposed() ? parentShell
                         : context != null && context.getShell() != null && !context.getShell().isDisposed() ? context.getShell() : current.getActiveShell();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    final Shell dialogShell = parent != null ? new Shell(parent, style) : new Shell(current, style);
    shell = dialogShell;
    dialogShell.setText(title);
    dialogShell.setLayout(new GridLayout(1, false));
    final AccountFilter filter = AccountFilter.create();
    // Only WARNING gets the warning icon; every other kind gets the question icon.
    createControl(dialogShell, kind == DialogKind.WARNING ? SWT.ICON_WARNING : SWT.ICON_QUESTION, filter)
      .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    final Composite buttonBar = new Composite(dialogShell, SWT.NONE);
    buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final RowLayout buttonLayout = new RowLayout(SWT.HORIZONTAL);
    // With pack false, RowLayout gives all buttons the size of the largest one.
    buttonLayout.pack = false;
    buttonBar.setLayout(buttonLayout);
    final Button ok = createButton(buttonBar, okLabel, OK);
    if (secondLabel != null) {
      createButton(buttonBar, secondLabel, SECOND);
    }
    final Button cancel = cancelLabel != null ? createButton(buttonBar, cancelLabel, CANCEL) : null;
    // The cancel button is the default only when okIsDefault is false and a cancel button exists.
    // For example, dangerous=true with a Cancel label gives Cancel; without a Cancel label it
    // falls back to OK.
    dialogShell.setDefaultButton(okIsDefault || cancel == null ? ok : cancel);
    filter.apply();
    dialogShell.addListener(SWT.Close, event -> {
      // The close is vetoed so the window manager does not dispose the shell itself. onCancel then
      // disposes it through onButton(CANCEL), the same path the buttons take.
      event.doit = false;
      onCancel();
    });

    dialogShell.pack();
    dialogShell.open();
    // Nested event loop: it blocks here while still dispatching events, and it ends only when
    // onButton disposes the shell.
    while (!dialogShell.isDisposed()) {
      if (!current.readAndDispatch()) {
        current.sleep();
      }
    }
    // The disposed widgets are dropped so that onButton called later does nothing to them and the
    // next open starts clean.
    shell = null;
    checkBox = null;
    return result;
  }

  @NotNull
  private Button createButton(@NotNull Composite parent, @NotNull String label, final int id) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(label);
    // Each listener captures its own id, so pressing a button reports OK, SECOND or CANCEL through
    // the same path.
    button.addListener(SWT.Selection, e -> onButton(id));
    return button;
  }

  @NotNull
  private static GridData createTextData() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    data.widthHint = 420;
    return data;
  }
}
