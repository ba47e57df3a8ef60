/*
 * Opens a modal Replace dialog over the conflict view, seeded with the last find and replace
 * texts, and blocks in its own event loop until the dialog closes. Each Replace All first stores
 * both texts in the shared SearchSettings, then replaces and reports the count in a status line.
 * Close just closes the shell.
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
 * Conflict solver action: asks for a text and its replacement, starting from the last search, and
 * replaces every occurrence in the merged result.
 */
final class ReplaceAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  @NotNull
  private final SearchSettings settings;
  @NotNull
  private final ActionContext context;

  ReplaceAction(@NotNull ConflictView conflictView, @NotNull SearchSettings settings, @NotNull ActionContext context) {
    this.conflictView = conflictView;
    this.settings = settings;
    this.context = context;
  }

  @Override
  protected void execute() {
    final Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Replace");
    // Two columns hold a label and its field on each row; the status label spans both, and the two
    // buttons share the last row.
    shell.setLayout(new GridLayout(2, false));
    final Text find = createField(shell, "Find:", settings.getFindText());
    final Text replacement = createField(shell, "Replace with:", settings.getReplaceText());
    final Label status = new Label(shell, SWT.NONE);
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Button replaceAll = new Button(shell, SWT.PUSH);
    replaceAll.setText("Replace All");
    replaceAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button close = new Button(shell, SWT.PUSH);
    close.setText("Close");
    replaceAll.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // The texts are saved before replacing, so they are remembered even when nothing matches.
        settings.setFindText(find.getText());
        settings.setReplaceText(replacement.getText());
        final int count = conflictView.replaceAll(find.getText(), replacement.getText());
        // A count of 0 gives "Text not found.", 1 gives "1 occurrence replaced." and 3 gives "3
        // occurrences replaced.".
        status.setText(count == 0 ? "Text not found." : count + (count == 1 ? " occurrence" : " occurrences") + " replaced.");
      }
    });
    close.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        shell.close();
      }
    });
    // Pressing Enter in either field triggers Replace All.
    shell.setDefaultButton(replaceAll);
    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // This nested loop keeps execute from returning until the shell is disposed, by Close or by
    // the window's close button, while other UI events are still dispatched.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  @NotNull
  private static Text createField(@NotNull Shell shell, @NotNull String label, @NotNull String value) {
    // The label is created before the text so both land in the same grid row, label first.
    new Label(shell, SWT.NONE).setText(label);
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    text.setText(value);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return text;
  }
}
