/*
 * Opens a small modal dialog over the context's shell that asks for a line between 1 and the
 * view's line count. The dialog runs its own event loop, so execute returns only after the dialog
 * is closed. A valid entry is stored zero-based and then passed to the view. Cancel, or closing
 * the window, leaves the caret where it was.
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
 * Conflict solver action: asks for a line number and moves the caret of the merged result there.
 */
final class GoToLineAction extends ActionItem {
  @NotNull
  private final ConflictView conflictView;
  @NotNull
  private final ActionContext context;

  private GoToLineAction(@NotNull ConflictView conflictView, @NotNull ActionContext context) {
    this.conflictView = conflictView;
    this.context = context;
  }

  @NotNull
  static GoToLineAction create(@NotNull ConflictView conflictView, @NotNull ConflictModel repository, @NotNull ActionContext context) {
    return new GoToLineAction(conflictView, context);
  }

  @Override
  protected void execute() {
    // Read once before the dialog opens, so the accepted range stays fixed while it is shown.
    final int lineCount = conflictView.getLineCount();
    final Shell shell = new Shell(context.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Go to Line");
    shell.setLayout(new GridLayout(2, false));
    final Label label = new Label(shell, SWT.NONE);
    label.setText("Line number (1.." + lineCount + "):");
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("OK");
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    // A one-element array lets the listener store the choice; -1 means nothing was accepted.
    final int[] line = {-1};
    ok.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        try {
          final int value = Integer.parseInt(text.getText().trim());
          // Out-of-range numbers are ignored and the dialog stays open, and entering 5 in a
          // 20-line view stores 4. With a line count of 0, no number passes, and only cancel or
          // the window frame ends the dialog.
          if (value >= 1 && value <= lineCount) {
            line[0] = value - 1;
            shell.close();
          }
        } catch (NumberFormatException e) {
          // Text that is not a number is selected so it can be retyped.
          text.selectAll();
        }
      }
    });
    cancel.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        shell.close();
      }
    });
    // Pressing Enter in the text field triggers OK.
    shell.setDefaultButton(ok);
    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // Blocks here, dispatching events, until either button or the window frame closes the shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    if (line[0] >= 0) {
      conflictView.goToLine(line[0]);
    }
  }
}
