/*
 * Opens a modal Find dialog over the conflict view and keeps the searched text in the shared
 * SearchSettings. The two FindAgainAction instances read that same text, so a search made in the
 * dialog is what Find Next and Find Previous repeat later. When no text has been stored yet, both
 * of them open the dialog instead of searching.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Conflict solver Edit > Find: asks for a text, starting from the last search, and selects its
 * next occurrence in the merged result. Its find next and find previous actions go on from the
 * last search, and ask for a text when there is none yet.
 */
final class FindAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  @NotNull
  private final SearchSettings settings;
  @NotNull
  private final ActionContext context;
  @NotNull
  private final ActionItem findNextAction = new FindAgainAction("Find Next", true);
  @NotNull
  private final ActionItem findPreviousAction = new FindAgainAction("Find Previous", false);

  FindAction(@NotNull ConflictView conflictView, @NotNull SearchSettings settings, @NotNull ActionContext context) {
    super("Find");
    this.conflictView = conflictView;
    this.settings = settings;
    this.context = context;
  }

  @NotNull
  public ActionItem getFindNextAction() {
    return findNextAction;
  }

  @NotNull
  public ActionItem getFindPreviousAction() {
    return findPreviousAction;
  }

  @Override
  protected void execute() {
    // The dialog is a child of the context's shell, and APPLICATION_MODAL blocks input to the
    // other windows while it is open.
    final Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Find");
    shell.setLayout(new GridLayout(2, false));
    new Label(shell, SWT.NONE).setText("Find:");
    final Text find = new Text(shell, SWT.BORDER | SWT.SINGLE);
    find.setText(settings.getFindText());
    find.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label status = new Label(shell, SWT.NONE);
    // The status label spans both grid columns and stays empty until a search fails.
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Button findNext = new Button(shell, SWT.PUSH);
    findNext.setText("Find Next");
    findNext.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button close = new Button(shell, SWT.PUSH);
    close.setText("Close");
    findNext.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // The text is stored before the search runs, so Find Next and Find Previous can reuse it
        // even when this search finds nothing.
        settings.setFindText(find.getText());
        // The dialog's button always searches forward, and a hit clears any earlier "Text not
        // found." message.
        status.setText(conflictView.find(find.getText(), true) ? "" : "Text not found.");
      }
    });
    close.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        shell.close();
      }
    });
    // Making Find Next the default button means Enter in the text field runs a search.
    shell.setDefaultButton(findNext);
    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // This nested event loop keeps execute from returning until the dialog is disposed, so a
    // FindAgainAction that opened the dialog does not search afterwards.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /**
   * Find next or find previous: searches the last text again in one direction.
   */
  private final class FindAgainAction extends ActionItem {
    private final boolean forward;

    FindAgainAction(@NotNull String text, boolean forward) {
      super(text);
      this.forward = forward;
    }

    @Override
    protected void execute() {
      // A stored text that is empty opens the dialog, and that dialog is prefilled with the same
      // empty text.
      if (settings.getFindText().isEmpty()) {
        FindAction.this.execute();
      }
      else {
        conflictView.find(settings.getFindText(), forward);
      }
    }
  }
}
