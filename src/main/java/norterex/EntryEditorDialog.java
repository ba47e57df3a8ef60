/*
 * Provides the open, validate and save cycle for entry-editing dialogs. open stores the entry and
 * the sink, and focus setup loads the entry into the fields. OK runs the validation, then the
 * save, and closes only from the save's callback. An inner action context lets messages and
 * choosers use the dialog's own shell once it exists.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that edits one entry of a list. The subclass builds the fields, fills them from the
 * entry, and on OK writes them into the entry, or a new one when there is none, and hands it to the
 * sink; while the input is not valid the dialog stays open.
 */
abstract class EntryEditorDialog extends AbstractDialog {
  /**
   * The dialog is modal to the application and resizable, with the usual title bar.
   */
  private static final int STYLE = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;

  private final ActionContext parentWindow = new DialogWindow();
  @Nullable
  private Object entry;
  @Nullable
  private CompletionHandler2 sink;

  protected EntryEditorDialog(@NotNull String title, @Nullable String description, @NotNull String okLabel, @NotNull ActionContext context) {
    super(STYLE, title, description, context);
    setTitle(title);
    getOkButton().setText(okLabel);
  }

  /**
   * Opens the dialog on the entry, or on empty fields when it is null; the sink gets the edited
   * entry when OK is pressed with valid input.
   */
  public void open(@Nullable Object entry, @NotNull CompletionHandler2 sink) {
    this.entry = entry;
    this.sink = sink;
    open();
  }

  /**
   * Fills the fields from the entry.
   */
  protected abstract void loadOptions(Object entry);

  /**
   * Writes the fields into the entry, or a new one when it is null, and hands it to the sink; does
   * not call the sink when the input cannot be written.
   */
  protected abstract void saveOptions(Object entry, CompletionHandler2 sink);

  /**
   * Puts the focus back on the first field after a failed check.
   */
  protected abstract void resetPattern();

  /**
   * Checks the input as a whole before it is written; by default, that the bound fields accept
   * it.
   */
  protected void validateMergeTool() throws InvalidFileException {
    // The check relies on the OK button being disabled while any bound field rejects its input.
    if (!getOkButton().isEnabled()) {
      throw new InvalidFileException("The input is not complete.");
    }
  }

  /**
   * The window of this dialog, so that messages and choosers open above it.
   */
  @NotNull
  protected ActionContext getParentWindow() {
    return parentWindow;
  }

  @Override
  protected void initFocus() {
    // For a null entry the fields are not touched here.
    if (entry != null) {
      loadOptions(entry);
    }
    super.initFocus();
  }

  @Override
  protected void onOk() {
    try {
      validateMergeTool();
    } catch (InvalidFileException e) {
      setError(e.getMessage());
      // After the error is shown the subclass moves the focus back, and the return keeps the
      // dialog open with nothing saved.
      resetPattern();
      return;
    }
    // The sink is copied before saving, so the callback hands the result to the sink of this OK
    // even if the dialog is reopened with another one meanwhile.
    final CompletionHandler2 target = sink;
    // super.onOk runs only inside the callback, so if saveOptions never calls it the dialog stays
    // open.
    saveOptions(entry, result -> {
      super.onOk();
      if (target != null) {
        target.complete(result);
      }
    });
  }

  /**
   * This dialog's shell as an action context; until it is open, the owner's window.
   */
  private final class DialogWindow implements ActionContext {
    @Override
    public Shell getShell() {
      // Before the dialog is open its shell is null, so the owner's shell is used.
      final Shell shell = EntryEditorDialog.this.getShell();
      return shell != null ? shell : getActionContext().getShell();
    }

    @Override
    public boolean isModal() {
      // Once the dialog's shell exists the context is modal, and before that it is as modal as the
      // owner.
      return EntryEditorDialog.this.getShell() != null || getActionContext().isModal();
    }

    @Override
    public boolean acquire(@NotNull BusyToken token) {
      // Busy tokens go to the owner's context, so the dialog and its owner share them.
      return getActionContext().acquire(token);
    }

    @Override
    public void release(@NotNull BusyToken token) {
      getActionContext().release(token);
    }
  }
}
