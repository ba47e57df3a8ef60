/*
 * Builds and runs the about window as a template. open lays out the SWT shell and fills it from
 * the abstract hooks, then spins a local event loop until the shell is disposed. The constructor
 * fields hand subclasses the licence, date format and context. setLabel may override the window
 * title before open is called.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The about dialog: subclasses give its icon, licence text, credits, columns and build details,
 * and add their own content below.
 */
abstract class AbstractAboutDialog {
  @Nullable
  protected final Runnable checkUpdateCallback;
  @NotNull
  protected final Listener2 listener;
  @NotNull
  protected final License license;
  @NotNull
  protected final Config2 config;
  @NotNull
  protected final DateFormat dateFormat;
  @NotNull
  protected final ActionContext actionContext;
  /**
   * Window title override; while it is null, the application title is used.
   */
  @Nullable
  private String label;

  protected AbstractAboutDialog(@Nullable Runnable checkUpdateCallback, @NotNull Listener2 listener, @NotNull License license, @NotNull Config2 config, @NotNull DateFormat dateFormat, @NotNull ActionContext actionContext) {
    this.checkUpdateCallback = checkUpdateCallback;
    this.listener = listener;
    this.license = license;
    this.config = config;
    this.dateFormat = dateFormat;
    this.actionContext = actionContext;
  }

  protected final void setLabel(@Nullable String label) {
    this.label = label;
  }

  /**
   * Shows the dialog over the action context's window and returns when it is closed: the icon
   * beside the build details, the licence, the subclass's content and the credits, with a button
   * to check for updates when a callback was given.
   */
  public final void open() {
    final Shell shell = new Shell(actionContext.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(label != null ? label : AppInfo.getTitle());
    // Two columns: the icon in the first and the text body in the second, with the button row
    // below spanning both.
    shell.setLayout(new GridLayout(2, false));
    final Label icon = new Label(shell, SWT.NONE);
    icon.setImage(getIcon());
    icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

    final Composite body = new Composite(shell, SWT.NONE);
    body.setLayout(new GridLayout(1, false));
    body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final LicenseKey build = getLayout();
    addLine(body, AppInfo.getTitle() + " " + build.getDisplayedVersion());
    final Date buildDate = build.getBuildDate();
    // Example: build 123 with commit abc1234 and a date reads "Build 123 (abc1234), " followed by
    // the formatted date; without a date, the comma part is left out.
    addLine(body, "Build " + build.getBuildNumber() + " (" + build.getShortCommitId() + ")"
                  + (buildDate != null ? ", " + dateFormat.format(buildDate) : ""));
    addLine(body, formatLicense(license, dateFormat));
    buildContent(license, dateFormat, body);
    for (Object credit : getCredits()) {
      // String.valueOf turns a null credit into the text "null" instead of failing.
      addLine(body, String.valueOf(credit));
    }

    final Composite buttons = new Composite(shell, SWT.NONE);
    // One column per button: two with the update button, one for OK alone.
    buttons.setLayout(new GridLayout(checkUpdateCallback != null ? 2 : 1, true));
    buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
    if (checkUpdateCallback != null) {
      final Button check = new Button(buttons, SWT.PUSH);
      check.setText("Check for Update");
      // The update check runs while the dialog stays open; it does not close the shell.
      check.addListener(SWT.Selection, event -> checkUpdateCallback.run());
    }
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    // Closing the shell disposes it, which ends the event loop below and lets open return.
    ok.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(ok);

    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // A nested event loop: open blocks its caller until the window is gone, while other events
    // keep being dispatched.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  private static void addLine(@NotNull Composite parent, @NotNull String text) {
    final Label line = new Label(parent, SWT.NONE);
    line.setText(text);
  }

  protected abstract Image getIcon();

  protected abstract String formatLicense(License license, DateFormat format);

  protected abstract List getCredits();

  protected abstract int[] getColumnIds();

  protected abstract LicenseKey getLayout();

  protected abstract void buildContent(License license, DateFormat dateFormat, Composite parent);
}
