/*
 * A dialog whose panel createControl builds from the license type the check returned: a reason
 * text, a purchase link, a file chooser with a Register button, and option buttons that depend on
 * that type. Registering hands the chosen file to the license file handler, and renewal asks the
 * updater; both pass a LicenseDataHandler bound to this dialog. The static onLicenseWritten and
 * showLicenseStatus then act on the dialog's fields. Choosing evaluation or non-commercial use
 * stores the setup in the license state and closes the window. createControl must run before
 * startAutoUpdate, because startAutoUpdate writes to the status label that createControl creates.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Shown at start when the license setup is not for this version or no license is in force: tells
 * why, links to the purchase page, registers a license file, renews an outdated license from the
 * license server and, where the license type offers them, starts the evaluation or non-commercial
 * use.
 */
class LicenseFileDialog extends AbstractDialog {
  /**
   * Chooses both the reason text and which option buttons createControl adds.
   */
  final LicenseType licenseType;
  final ProxySettings proxySettings;
  final LicenseState licenseState;
  final LicenseUpdater updater;
  final LicenseKey licenseKey;
  final UrlCredentials credentials;
  final ActionContext context;
  final LicenseFileHandler licenseFileHandler;
  /**
   * Set by createControl, like statusLabel; null until the panel exists.
   */
  FileChooserPanel fileSelector;
  Label statusLabel;
  private Label messageLabel;
  /**
   * True once the dialog has closed itself after a registration or a chosen setup.
   */
  private boolean closed;
  /**
   * Switches the message from the reason to the registered text.
   */
  private boolean licenseWritten;

  LicenseFileDialog(@NotNull LicenseType licenseType, @NotNull ProxySettings proxySettings, @NotNull LicenseState licenseState, @NotNull LicenseUpdater updater, @NotNull LicenseKey licenseKey, @NotNull UrlCredentials credentials, @NotNull ActionContext context, @NotNull LicenseFileHandler licenseFileHandler) {
    super(268437600, context);
    this.licenseType = licenseType;
    this.proxySettings = proxySettings;
    this.licenseState = licenseState;
    this.updater = updater;
    this.licenseKey = licenseKey;
    this.credentials = credentials;
    this.context = context;
    this.licenseFileHandler = licenseFileHandler;
    setTitle("Register " + AppInfo.getTitle());
  }

  /**
   * A license file that was checked has been written: the setup is made, and the dialog is done.
   */
  static void onLicenseWritten(@NotNull LicenseFileDialog dialog) {
    // The flag is set first, so that showLicenseStatus writes the registered text rather than the
    // reason.
    dialog.licenseWritten = true;
    showLicenseStatus(dialog, false);
    new LicenseDialogListener(dialog).onMessage(dialog.getTitle(), "The license has been registered.", 0);
    // Marked closed before the shell closes, so isClosed is already true while the window goes
    // away.
    dialog.closed = true;
    dialog.getShell().close();
  }

  static void retryFetch(@NotNull LicenseFileDialog dialog) {
    dialog.startAutoUpdate();
  }

  /**
   * Shows why a license is needed, or that one is registered now.
   */
  static void showLicenseStatus(@NotNull LicenseFileDialog dialog, boolean layout) {
    // There is nothing to update before createControl has made the label, or after the window has
    // disposed it.
    if (dialog.messageLabel == null || dialog.messageLabel.isDisposed()) {
      return;
    }
    dialog.messageLabel.setText(dialog.licenseWritten ? "Your license has been registered." : getReason(dialog.licenseType));
    if (layout) {
      // The relayout lets the parent resize when the wrapped text has a different length.
      dialog.messageLabel.getParent().layout(true);
    }
  }

  @NotNull
  ActionContext getContext() {
    return context;
  }

  boolean isClosed() {
    // && binds before ||, so this is true when closed is set, or when the label exists and has
    // been disposed, for example after the window was closed another way.
    return closed || messageLabel != null && messageLabel.isDisposed();
  }

  /**
   * Asks the license server for the renewed file of the outdated license.
   */
  void startAutoUpdate() {
    statusLabel.setText("Fetching a new license...");
    // Both handlers are bound to this dialog; retryFetch runs this method again.
    updater.fetch(new LicenseDataHandler(this), new LicenseStatusHandler(this));
  }

  @Override
  protected Control createControl(Composite parent) {
    Composite panel = new Composite(parent, SWT.NONE);
    // Three columns; the rows that span all three stand alone on their line.
    panel.setLayout(new GridLayout(3, false));

    messageLabel = new Label(panel, SWT.WRAP);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));

    Link purchaseLink = new Link(panel, SWT.NONE);
    purchaseLink.setText("<a>" + credentials.getName() + "</a>");
    purchaseLink.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 3, 1));
    // The link caption and the address both come from the credentials; the address is the
    // "purchase" page with no extra info.
    purchaseLink.addListener(SWT.Selection, event -> BrowserLauncher.open(credentials.getText("purchase", null)));

    fileSelector = FileChooserPanel.create(LicenseTexts.getFileLabel(), FileChooserModel.create(null, null, null), context, panel);
    Button register = createButton(panel, "Register", new Runnable() {
      @Override
      public void run() {
        File file = fileSelector.getFile();
        // With no file chosen, the button does nothing.
        if (file != null) {
          licenseFileHandler.importLicense(file, fileSelector.getTextField(), getTitle(), context, new LicenseDataHandler(LicenseFileDialog.this));
        }
      }
    });
    register.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false, 3, 1));

    // Expired and not-covered setups get Update License and Proxy Settings. ALL_OPTIONS gets
    // Evaluate and Non-Commercial Use, and NO_NON_COMMERCIAL gets Evaluate only. Other types keep
    // just the link and Register.
    if (licenseType == LicenseType.NOT_COVERED || licenseType == LicenseType.EXPIRED) {
      MenuItemFactory.createButton(new LicenseRefreshTask(this, "Update License"), panel);
      MenuItemFactory.createButton(new LicenseFetchTask(this, "Proxy Settings", updater), panel);
    }
    if (licenseType == LicenseType.ALL_OPTIONS || licenseType == LicenseType.NO_NON_COMMERCIAL) {
      createButton(panel, "Evaluate", new Runnable() {
        @Override
        public void run() {
          applySetup(false);
        }
      });
    }
    if (licenseType == LicenseType.ALL_OPTIONS) {
      createButton(panel, "Non-Commercial Use", new Runnable() {
        @Override
        public void run() {
          // Non-commercial use is applied only when the NonCommercialLicenseDialog runs the action
          // it was given.
          new NonCommercialLicenseDialog(context).open(new AbstractAction() {
            @Override
            protected void execute() {
              applySetup(true);
            }
          });
        }
      });
    }

    statusLabel = new Label(panel, SWT.NONE);
    statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
    // The initial reason is set once the label exists.
    showLicenseStatus(this, false);
    return panel;
  }

  /**
   * Evaluation or non-commercial use for this version, without a license file.
   */
  private void applySetup(boolean nonCommercial) {
    // Records the setup for this build's release. For evaluation, the period starts now unless it
    // already began, so a second Evaluate does not extend it.
    licenseState.update(nonCommercial, licenseKey);
    closed = true;
    getShell().close();
  }

  @NotNull
  private static String getReason(@NotNull LicenseType type) {
    switch (type) {
      case EXPIRED:
        return "Your license or evaluation period has expired.";
      case NOT_COVERED:
        return "The free update period of your license does not cover this version.";
      case INVALID:
        return "Your license file is not valid for " + AppInfo.getTitle() + ".";
      // ALL_OPTIONS, NO_NON_COMMERCIAL and every remaining type fall to this prompt.
      default:
        return "Please choose how you want to use this version of " + AppInfo.getTitle() + ".";
    }
  }

  @NotNull
  private static Button createButton(@NotNull Composite parent, @NotNull String text, @NotNull final Runnable action) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    // The adapter only forwards the selection to the Runnable. The button is returned so that
    // callers can set its layout data, as Register does.
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        action.run();
      }
    });
    return button;
  }
}
