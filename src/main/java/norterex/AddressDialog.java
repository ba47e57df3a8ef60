/*
 * Builds a plain SWT shell and runs its own event loop, so setListener blocks until the shell is
 * disposed and only then calls the listener. The result is held in a one-element array so the
 * button lambdas can change it. The address is captured when the shell closes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for the e-mail address that a bug report is sent from; the listener handed to
 * {@link #setListener} is told the button once the dialog has closed.
 */
final class AddressDialog {
  @NotNull
  private final Display display;
  @NotNull
  private String address = "";

  AddressDialog(@NotNull Display display) {
    this.display = display;
  }

  /**
   * The address entered, kept when the dialog closed.
   */
  @NotNull
  public String getAddress() {
    return address;
  }

  /**
   * Opens the dialog; the listener gets {@link AbstractAction#OK} when it was confirmed, else
   * {@link AbstractAction#CANCEL}.
   */
  public void setListener(@NotNull DialogOption listener) {
    final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Report Bug");
    shell.setLayout(new GridLayout(2, false));
    new Label(shell, SWT.NONE).setText("E-mail address:");
    final Text text = new Text(shell, SWT.SINGLE | SWT.BORDER);
    final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    textData.widthHint = 300;
    text.setLayoutData(textData);
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText(Messages.getOkLabel());
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText(Messages.getCancelLabel());
    // Starts as CANCEL, so closing with the window's close box or with Cancel reports CANCEL; only
    // OK changes it.
    final int[] result = {AbstractAction.CANCEL};
    ok.addListener(SWT.Selection, event -> {
      result[0] = AbstractAction.OK;
      shell.close();
    });
    cancel.addListener(SWT.Selection, event -> shell.close());
    // The text is kept before the widgets are disposed, whichever way the dialog closes.
    shell.addListener(SWT.Close, event -> address = text.getText().trim());
    // Makes Enter in the text field act as OK.
    shell.setDefaultButton(ok);
    shell.pack();
    shell.open();
    // Dispatches events and sleeps while idle until the shell is gone. It must run on the
    // display's thread.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    listener.onResult(result[0]);
  }
}
