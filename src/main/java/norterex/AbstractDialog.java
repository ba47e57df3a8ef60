/*
 * open builds the shell in a fixed order: header, content, separator, button row, mnemonics,
 * configureShell, restoreState, close and activation listeners, pack, then show and initFocus.
 * After that it runs its own event loop until the shell is disposed, so it blocks its caller. The
 * shell field is set only while open runs, so every setter checks it before touching widgets and
 * otherwise only stores the value for the next open. Every way of closing ends in onClose, which
 * stores the code and runs saveState before disposing.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Base of the modal dialogs: a shell on the action context's window with a header (heading,
 * description and a message or error line), the content that the subclass creates in
 * {@link #createControl(Composite)}, and a row of buttons, by default OK and Cancel. OK runs
 * {@link #onOk()}, which closes the dialog unless a subclass keeps it open; every close goes
 * through {@link #onClose(int)} and hands the return code to the callback given to open.
 */
public abstract class AbstractDialog implements Dialog {
  /**
   * The codes are AbstractAction's own, so the callback can compare the code it receives with
   * these.
   */
  public static final int OK = AbstractAction.OK;
  public static final int CANCEL = AbstractAction.CANCEL;

  /**
   * Told of every change of the dialog's inputs: checks the bound fields again.
   */
  protected final CommandListener listener = event -> getBinder().onCommand(event);
  /**
   * The dialog's mnemonic group: the buttons and controls added to it get distinct mnemonics once
   * the button row is built.
   */
  protected final AccountFilter controlGroup = AccountFilter.create();

  private final int style;
  @NotNull
  private final ActionContext actionContext;
  @Nullable
  private final Image icon;
  /**
   * Each button is one ActionItem made per dialog, so enabling OK before or during open acts on
   * the same item.
   */
  private final ActionItem okButton = new DialogButton("OK", true);
  private final ActionItem cancelButton = new DialogButton("Cancel", false);
  private final ActionItem helpButton = new HelpButton();
  private final HelpSupport helpSupport = new HelpSupport();
  @Nullable
  private String title;
  @Nullable
  private String header;
  @Nullable
  private String description;
  @Nullable
  private String message;
  private boolean error;
  /**
   * Non-null only while open is running; reset to null once the event loop ends.
   */
  @Nullable
  private Shell shell;
  @Nullable
  private Label headerLabel;
  @Nullable
  private Label messageLabel;
  @Nullable
  private Control content;
  /**
   * Set by open(AbstractAction) and not cleared, so it also receives the code of later plain
   * open() calls.
   */
  @Nullable
  private AbstractAction callback;
  @Nullable
  private Shell parentShell;
  /**
   * Reset to CANCEL at the start of every open; only onClose changes it afterwards.
   */
  private int returnCode = CANCEL;
  @Nullable
  private FieldBinder binder;
  /**
   * Null keeps the packed size in both dimensions.
   */
  @Nullable
  private Point size;

  protected AbstractDialog(int style, @Nullable String header, @Nullable String description, @Nullable Image icon, @NotNull ActionContext actionContext) {
    this.style = style;
    this.header = header;
    this.description = description;
    this.icon = icon;
    this.actionContext = actionContext;
  }

  protected AbstractDialog(int style, @Nullable String header, @Nullable String description, @NotNull ActionContext actionContext) {
    this(style, header, description, null, actionContext);
  }

  protected AbstractDialog(int style, @NotNull ActionContext actionContext) {
    this(style, null, null, null, actionContext);
  }

  /**
   * Creates the content of the dialog below its header.
   */
  protected abstract Control createControl(@NotNull Composite parent) throws InvalidFileException;

  /**
   * Adds the buttons of the dialog's button row; by default OK, which is the default button, and
   * Cancel.
   */
  protected void createButtons(@NotNull LayoutBuilder builder) {
    // setDefaultButton acts only while a shell exists; open calls createButtons after setting the
    // shell, so the default takes effect here.
    setDefaultButton(builder.addButton(okButton, Icons.OK));
    builder.addButton(cancelButton, Icons.CANCEL);
  }

  /**
   * Sets up the shell once its content and buttons stand (subclasses set their controls' first
   * state here): its title and icon.
   */
  protected void configureShell(@NotNull Shell shell) {
    // A null title leaves the shell text unset; setTitle handles changes after the shell exists.
    if (title != null) {
      shell.setText(title);
    }
    if (icon != null) {
      shell.setImage(icon);
    }
  }

  /**
   * Gives the focus to the dialog's first control once the dialog shows.
   */
  protected void initFocus() {
    onCancel();
  }

  /**
   * The words a message field of the dialog completes from: the dialog lists no files, so none
   * beyond the field's own history.
   */
  @NotNull
  protected FileSetProvider getInputBindings() {
    // The method reference makes every call yield an empty set.
    return Collections::emptySet;
  }

  /**
   * Runs when OK is pressed; closes the dialog with {@link #OK}. Subclasses keep the input first,
   * and stay open by not calling it.
   */
  protected void onOk() {
    onClose(OK);
  }

  /**
   * Checks the dialog's input and throws when it can't be accepted; subclasses add their checks.
   */
  protected void validate() throws InvalidFileException {
  }

  /**
   * Checks the input again: OK is enabled only while it is valid, and the reason shows when not.
   */
  protected void updateButtons() {
    // If validate passes, setError(null) clears the message and enables OK. If it throws, the
    // exception's text shows in red and OK is disabled.
    try {
      validate();
      setError(null);
    } catch (InvalidFileException e) {
      setMessage(e.getMessage(), false);
      setOkEnabled(false);
    }
  }

  /**
   * Focuses the dialog's first control, the content; subclasses focus their own (the welcome
   * dialog its first recent entry). Cancel and closing the window (Escape too) close with CANCEL.
   */
  protected void onCancel() {
    if (content != null && !content.isDisposed()) {
      content.setFocus();
    }
  }

  /**
   * Closes the dialog with the return code; subclasses that act on every close call it last.
   */
  protected void onClose(int returnCode) {
    // Stored first, because open hands this field to the callback once the loop ends on disposal.
    this.returnCode = returnCode;
    // A second call finds the shell gone and skips saveState and dispose, but it still overwrites
    // returnCode.
    if (shell != null && !shell.isDisposed()) {
      // Must precede dispose, since the controls it reads are gone afterwards.
      saveState();
      shell.dispose();
    }
  }

  /**
   * Keeps what the dialog remembers from its controls, such as a chooser's selection, while they
   * still stand as it closes; subclasses add theirs.
   */
  protected void saveState() {
  }

  /**
   * Puts what the dialog remembers back into its controls once they stand, before the shell is
   * sized and shown; the counterpart of {@link #saveState()}.
   */
  protected void restoreState(@NotNull Shell shell) {
  }

  /**
   * Runs when the dialog's window becomes the active window and when it stops being it; subclasses
   * act on it.
   */
  protected void onActiveChanged(boolean active) {
  }

  /**
   * Opens the dialog and hands its return code to the callback once it has closed.
   */
  public void open(@NotNull AbstractAction callback) {
    this.callback = callback;
    open();
  }

  /**
   * Shows the dialog modally on the action context's window and returns its return code.
   */
  @SneakyThrows
  public int open() {
    // Reset so that a reopened dialog does not report the previous close's code.
    returnCode = CANCEL;
    // Parent order: the explicit parent shell, then the action context's window, then a top-level
    // shell on the default display.
    final Shell parent = parentShell != null ? parentShell : actionContext.getShell();
    final Shell dialogShell = parent != null ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
    shell = dialogShell;
    helpSupport.install(dialogShell, actionContext);
    // A single column, so the header, content, separator and button row stack in creation order.
    dialogShell.setLayout(new GridLayout(1, false));
    createHeader(dialogShell);
    // @SneakyThrows lets the checked InvalidFileException from createControl leave open without
    // being declared.
    content = createControl(dialogShell);
    // The content is the only row that grows vertically, so extra height goes to it.
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Composite buttonRow = new Composite(dialogShell, SWT.NONE);
    // SWT.END places the button row at the trailing edge.
    buttonRow.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    createButtons(new LayoutBuilder(buttonRow));
    controlGroup.apply();
    // Runs after all controls exist so that subclasses can set and restore their state; pack
    // follows, so the restored content counts toward the size.
    configureShell(dialogShell);
    restoreState(dialogShell);
    // The close request is vetoed with doit = false and routed through onClose, so closing the
    // window stores CANCEL and runs saveState just as Cancel does.
    dialogShell.addListener(SWT.Close, event -> {
      event.doit = false;
      onClose(CANCEL);
    });
    dialogShell.addListener(SWT.Activate, event -> onActiveChanged(true));
    dialogShell.addListener(SWT.Deactivate, event -> onActiveChanged(false));
    // pack works here because the shell is set; called before open, it returns at once.
    pack();
    dialogShell.open();
    initFocus();
    final Display display = dialogShell.getDisplay();
    // Dispatches events until the shell is disposed; sleep waits whenever the queue is empty.
    while (!dialogShell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    // Cleared so that setters and pack leave the disposed shell alone; the callback then receives
    // the final code.
    shell = null;
    if (callback != null) {
      callback.close(returnCode);
    }
    return returnCode;
  }

  private void createHeader(@NotNull Composite parent) {
    // The header label is made only if a header or description exists at open. Setting either one
    // later on a dialog without the label only stores it until the next open.
    if (header != null || description != null) {
      headerLabel = new Label(parent, SWT.WRAP);
      headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      updateHeader();
    }
    // The message label is always made, so setMessage and setError can show text in any dialog.
    messageLabel = new Label(parent, SWT.WRAP);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    updateMessage();
  }

  private void updateHeader() {
    if (headerLabel != null && !headerLabel.isDisposed()) {
      final String head = header != null ? header : "";
      // A header "Push" with a description "Send commits" shows two lines; a description alone
      // follows an empty first line.
      headerLabel.setText(description != null ? head + "\n" + description : head);
    }
  }

  private void updateMessage() {
    if (messageLabel != null && !messageLabel.isDisposed()) {
      messageLabel.setText(message != null ? message : "");
      // Red for errors, otherwise the system's default widget text color.
      messageLabel.setForeground(messageLabel.getDisplay().getSystemColor(error ? SWT.COLOR_RED : SWT.COLOR_WIDGET_FOREGROUND));
    }
  }

  /**
   * The size the dialog opens with, as the dialog settings remember it; SWT.DEFAULT in a dimension
   * keeps what the content needs there.
   */
  public void setSize(@Nullable Point size) {
    this.size = size;
  }

  /**
   * Sizes an open dialog to its content, keeping the remembered size where there is one; a dialog
   * that is not open yet is packed when it opens.
   */
  public void pack() {
    if (shell == null || shell.isDisposed()) {
      return;
    }
    shell.pack();
    if (size != null) {
      final Point packed = shell.getSize();
      // Example: a size of (600, SWT.DEFAULT) with a packed size of 450 x 300 gives 600 x 300.
      shell.setSize(size.x != SWT.DEFAULT ? size.x : packed.x, size.y != SWT.DEFAULT ? size.y : packed.y);
    }
    // no larger than the screen, so that the buttons stay on it
    final Rectangle screen = shell.getDisplay().getClientArea();
    // Example: a width of 2000 on a client area 1920 wide becomes 1920.
    shell.setSize(Math.min(shell.getSize().x, screen.width), Math.min(shell.getSize().y, screen.height));
  }

  public void setTitle(@Nullable String title) {
    this.title = title;
    if (shell != null && !shell.isDisposed()) {
      // Null blanks the shell text, while getTitle still returns null.
      shell.setText(title != null ? title : "");
    }
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  public void setHeader(@Nullable String header) {
    this.header = header;
    updateHeader();
  }

  public void setDescription(@Nullable String description) {
    this.description = description;
    updateHeader();
  }

  /**
   * Shows a message in the header; valid tells whether it is a plain note rather than a problem.
   */
  public void setMessage(@Nullable String message, boolean valid) {
    this.message = message;
    // error is the inverse of valid and only chooses the label color.
    this.error = !valid;
    updateMessage();
  }

  public void setMessage(@Nullable String message) {
    setMessage(message, true);
  }

  /**
   * Shows the error, or clears it with null; OK is enabled only while there is none.
   */
  public void setError(@Nullable String error) {
    // Null clears both the message and the error state and enables OK; any text shows in red and
    // disables OK.
    setMessage(error, error == null);
    setOkEnabled(error == null);
  }

  protected void setOkEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }

  /**
   * Enables or disables the dialog's content together with its OK button.
   */
  protected void setEnabled(boolean enabled) {
    if (content != null && !content.isDisposed()) {
      content.setEnabled(enabled);
    }
    setOkEnabled(enabled);
  }

  /**
   * Opens the dialog on this shell instead of the action context's window.
   */
  protected void setParentShell(@Nullable Shell parentShell) {
    this.parentShell = parentShell;
  }

  protected void setDefaultButton(@Nullable Button button) {
    // Ignored while no shell is open.
    if (shell != null && !shell.isDisposed()) {
      shell.setDefaultButton(button);
    }
  }

  @Nullable
  protected Button getDefaultButton() {
    // Null while the dialog is not open.
    return shell != null && !shell.isDisposed() ? shell.getDefaultButton() : null;
  }

  @NotNull
  public ActionItem getOkButton() {
    return okButton;
  }

  @NotNull
  public ActionItem getCancelButton() {
    return cancelButton;
  }

  /**
   * A Help button for the button row: opens the dialog's help topic, as the Help key does.
   */
  @NotNull
  public ActionItem getHelpButton() {
    return helpButton;
  }

  /**
   * The dialog's help: the documentation topic that the Help key opens.
   */
  @NotNull
  public HelpSupport getHelpSupport() {
    return helpSupport;
  }

  @Nullable
  public Shell getShell() {
    return shell;
  }

  /**
   * The binder of the dialog's fields; OK is enabled only while their validators accept them.
   */
  @NotNull
  public FieldBinder getBinder() {
    // Made on first use, bound to this dialog; the listener's events reach it through this method.
    if (binder == null) {
      binder = new FieldBinder(this);
    }
    return binder;
  }

  @NotNull
  public ActionContext getActionContext() {
    return actionContext;
  }

  public int getReturnCode() {
    return returnCode;
  }

  /**
   * The OK and Cancel actions of the button row.
   */
  private final class DialogButton extends ActionItem {
    private final boolean ok;

    DialogButton(@NotNull String text, boolean ok) {
      super(text);
      this.ok = ok;
    }

    @Override
    protected void execute() {
      // OK goes through onOk, which subclasses may override to stay open; Cancel always closes
      // with CANCEL.
      if (ok) {
        onOk();
      } else {
        onClose(CANCEL);
      }
    }
  }

  /**
   * Opens the documentation on the dialog's help topic, or at its start while none is set.
   */
  private final class HelpButton extends ActionItem {
    HelpButton() {
      super("Help");
    }

    @Override
    protected void execute() {
      // Each press builds a new documentation action with the topic current at that moment, so a
      // topic set after open is used.
      new ShowDocumentationAction(actionContext, helpSupport.getHelpTopic()).execute();
    }
  }
}
