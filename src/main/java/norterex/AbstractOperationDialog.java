/*
 * Ties OK to a check of the history panel's selection. The subclass's fillHelp throws
 * InvalidFileException with a message when the selection does not fit, and checkInput turns that
 * into the dialog's error text and a pass or fail result. onOk closes only on a pass. Checks run
 * whenever the panel notifies a listener given to attach, and once at once in attach.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the dialogs that run an operation on a revision picked from the repository's history
 * (cherry-pick, merge). It holds the history panel; the subclass checks the panel's selection in
 * {@link #fillHelp(HistoryPanel)}, which runs on every change that {@link #listener} is told of,
 * and OK is enabled only while that check passes.
 */
public abstract class AbstractOperationDialog extends AbstractDialog {
  /**
   * Checks the input again; subclasses register it with their own controls.
   */
  @NotNull
  protected final CommandListener listener = event -> checkInput();
  /**
   * Created with the dialog, though its control is built only when createInputArea runs.
   */
  @NotNull
  private final HistoryPanel selection;

  protected AbstractOperationDialog(@NotNull LocatorCache locator, @NotNull String header, @NotNull String description, @Nullable Image icon, @NotNull RepositoryContext repositoryContext, @NotNull LogRootSettings settings, @NotNull ActionContext actionContext) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, header, description, icon, actionContext);
    selection = new HistoryPanel(locator, repositoryContext, settings, actionContext);
  }

  /**
   * Checks the selection of the history panel; throws with the message to show when it does not
   * fit the operation.
   */
  protected abstract void fillHelp(@NotNull HistoryPanel historyPanel) throws InvalidFileException;

  @NotNull
  public HistoryPanel getSelection() {
    // The same panel instance for the dialog's whole life, so callers read its live selection.
    return selection;
  }

  /**
   * Creates the history panel's control in the parent.
   */
  @NotNull
  protected Composite createInputArea(@NotNull Composite parent) {
    return selection.createControl(parent);
  }

  /**
   * Has the listener told of every change of the history selection, and checks the input once.
   */
  protected void attach(@NotNull CommandListener listener) {
    selection.addListener(listener);
    // The first check runs right away, so the initial selection's error shows before any change
    // arrives.
    checkInput();
  }

  /**
   * Closes only while the input passes the check.
   */
  @Override
  protected void onOk() {
    // The check runs again here rather than trusting the last result, so a selection that changed
    // without notice is still checked.
    if (checkInput()) {
      super.onOk();
    }
  }

  /**
   * On a pass the error is cleared, so a message from an earlier failing check does not linger; on
   * a failure the exception's message is shown. Only onOk uses the boolean; the listener ignores
   * it.
   */
  private boolean checkInput() {
    try {
      fillHelp(selection);
      setError(null);
      return true;
    }
    catch (InvalidFileException e) {
      setError(e.getMessage());
      return false;
    }
  }
}
