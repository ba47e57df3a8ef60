/*
 * Runs its own modal loop: open builds a shell, has the subclass populate it, and dispatches
 * events until the shell is disposed. close stores the answer and disposes the shell, which ends
 * the loop so open returns that answer.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the dialogs that lay out their whole shell themselves, buttons included: the subclass
 * fills the shell in {@link #populate(Shell)} and its buttons close the dialog with their answer
 * through {@link #close(int)}. Closing the window answers {@link Dialogs#CANCELLED}.
 */
public abstract class DialogBase implements Dialog {
  private final int style;
  @NotNull
  private final ActionContext owner;
  @Nullable
  private String title;
  /**
   * Set only while open runs. It is null before and after, so setTitle and setDefaultButton then
   * only keep the title or do nothing.
   */
  @Nullable
  private Shell shell;
  /**
   * Starts as CANCELLED, so a shell disposed without close(int) answers CANCELLED.
   */
  private int result = Dialogs.CANCELLED;
  private final HelpSupport helpSupport = new HelpSupport();

  protected DialogBase(int style, @NotNull ActionContext owner) {
    this.style = style;
    this.owner = owner;
  }

  /**
   * Creates the content of the dialog's shell.
   */
  protected abstract void populate(@NotNull Shell shell);

  /**
   * Opens the dialog modally on the owner's window and returns the answer it was closed with.
   */
  @Override
  public int open() {
    // Reset on every open, so a reopened dialog never returns an earlier answer.
    result = Dialogs.CANCELLED;
    // A missing or disposed owner window gives a top-level shell on the default display instead of
    // a child shell.
    final Shell parent = owner.getShell() != null && !owner.getShell().isDisposed() ? owner.getShell() : null;
    final Shell dialogShell = parent != null ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
    shell = dialogShell;
    dialogShell.setText(title != null ? title : "");
    helpSupport.install(dialogShell, owner);
    dialogShell.setLayout(new FillLayout());
    populate(dialogShell);
    // Only a user close of the window sends SWT.Close; dispose from close(int) does not, so a
    // button's answer is not overwritten.
    dialogShell.addListener(SWT.Close, event -> result = Dialogs.CANCELLED);
    dialogShell.pack();
    dialogShell.open();
    final Display display = dialogShell.getDisplay();
    // Nested event loop: open blocks here, and the dialog's own events keep being handled, until
    // the shell is disposed.
    while (!dialogShell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    shell = null;
    return result;
  }

  /**
   * Closes the dialog with the given answer.
   */
  public void close(int result) {
    // The answer is stored before disposing, because disposal ends open's loop, which then returns
    // this field.
    this.result = result;
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  /**
   * The documentation topic that the Help key opens while the dialog shows.
   */
  public void setHelpTopic(@Nullable String topic) {
    helpSupport.setHelpTopic(topic);
  }

  public void setTitle(@Nullable String title) {
    this.title = title;
    // Updates a dialog that is already showing; otherwise the title is applied on the next open.
    if (shell != null && !shell.isDisposed()) {
      shell.setText(title != null ? title : "");
    }
  }

  protected void setDefaultButton(@Nullable Button button) {
    if (shell != null && !shell.isDisposed()) {
      shell.setDefaultButton(button);
    }
  }
}
