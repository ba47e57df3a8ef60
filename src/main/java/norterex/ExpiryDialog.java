/*
 * Builds a modal SWT shell with the message, the detail, a link that opens the url in the browser,
 * an Exit button and, when allowed, an Ignore button. It then runs its own event loop until the
 * shell is disposed. The result comes back through the caller's one-element array, which open()
 * first sets to false, so any way of closing other than Ignore counts as exit.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Tells at start that this version has expired, links to the download and lets the user exit or,
 * where allowed, go on. The choice to go on is written into the one-element ignore array.
 */
final class ExpiryDialog {
  private final String title;
  private final String message;
  private final String url;
  private final boolean canIgnore;
  private final String detail;
  private final boolean[] ignore;

  ExpiryDialog(@NotNull NorteRexLauncher launcher, @NotNull String title, @NotNull String message, @NotNull String url, boolean canIgnore, @NotNull String detail, @NotNull boolean[] ignore) {
    this.title = title;
    this.message = message;
    this.url = url;
    this.canIgnore = canIgnore;
    this.detail = detail;
    this.ignore = ignore;
  }

  /**
   * Shows the dialog and returns when it is closed.
   */
  public void open() {
    // Reset first, so closing the window from its title bar leaves false.
    ignore[0] = false;
    final Display display = Display.getDefault();
    final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));

    Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText(message);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    Label detailLabel = new Label(shell, SWT.WRAP);
    detailLabel.setText(detail);
    detailLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    Link link = new Link(shell, SWT.NONE);
    link.setText("<a>" + url + "</a>");
    link.addListener(SWT.Selection, event -> BrowserLauncher.open(url));

    Composite buttons = new Composite(shell, SWT.NONE);
    // Two equal columns when Ignore is shown, so both buttons get the same width; one column
    // otherwise.
    buttons.setLayout(new GridLayout(canIgnore ? 2 : 1, true));
    buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false));
    if (canIgnore) {
      addButton(buttons, "Ignore", shell, true);
    }
    // Exit is the default button, so pressing Enter chooses exit rather than ignore.
    shell.setDefaultButton(addButton(buttons, "Exit", shell, false));

    shell.pack();
    shell.open();
    // This loop blocks the caller until the shell is gone, so ignore[0] is final when open()
    // returns.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  @NotNull
  private Button addButton(@NotNull Composite parent, @NotNull String text, @NotNull final Shell shell, final boolean ignoring) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Written before close(), so the value is already set for anything that close() triggers.
        ignore[0] = ignoring;
        shell.close();
      }
    });
    return button;
  }
}
