/*
 * Opens a modal dialog with the registration's instructions, a purchase link and a license file
 * chooser. OK requires a file and passes it to the license file handler. That handler's completion
 * hands the bytes it read back to the same handler for installation. Once they are installed, the
 * dialog shows success and passes the registration a callback that closes it.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Menu action that registers a license file: shows the registration texts and a file chooser,
 * installs the chosen file through the registration's license file handler and then lets the
 * registration ask for the restart.
 */
final class RegisterAction extends ActionItem {

  private final Clipboard2 registration;
  private final ActionContext context;

  RegisterAction(@NotNull Clipboard2 registration, @NotNull ActionContext context) {
    super("Register...");
    this.registration = registration;
    this.context = context;
  }

  @Override
  protected void execute() {
    new RegisterDialog(registration, context).open();
  }

  /**
   * The registration dialog; OK installs the chosen license file and closes once it is written.
   */
  private static final class RegisterDialog extends AbstractDialog {
    private final Clipboard2 registration;
    private final ActionContext context;
    private FileChooserPanel fileSelector;

    RegisterDialog(@NotNull Clipboard2 registration, @NotNull ActionContext context) {
      super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, registration.getTitle(), registration.getDescription(), context);
      this.registration = registration;
      this.context = context;
      // onOk reads this title back with getTitle and passes it to the handler and registration
      // calls.
      setTitle(registration.getTitle());
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
      Composite panel = new Composite(parent, SWT.NONE);
      panel.setLayout(new GridLayout(1, false));

      Label instructions = new Label(panel, SWT.WRAP);
      instructions.setText(registration.getInstructions());
      instructions.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

      final LicenseTextSource links = registration.getLicenseTextSource();
      Link purchaseLink = new Link(panel, SWT.NONE);
      purchaseLink.setText("<a>" + links.getName() + "</a>");
      // The purchase text is fetched from the link source when the link is clicked, not when the
      // dialog is built.
      purchaseLink.addListener(SWT.Selection, event -> BrowserLauncher.open(links.getText("purchase", null)));

      fileSelector = FileChooserPanel.create(LicenseTexts.getFileLabel(), FileChooserModel.create(null, null, null), context, panel);
      fileSelector.addChangeListener(event -> updateButtons()); // a chosen file clears "Please select..."
      return panel;
    }

    @Override
    protected void onOk() {
      File file = fileSelector.getFile();
      // Without a file, the error is shown and the dialog stays open.
      if (file == null) {
        setError("Please select the license file.");
        return;
      }
      final String title = getTitle();
      final LicenseFileHandler handler = registration.getLicenseFileHandler();
      // The import is asynchronous: the bytes arrive in complete and only then are installed, and
      // the dialog stays open meanwhile.
      handler.importLicense(file, fileSelector.getTextField(), title, context, new CompletionHandler2<byte[]>() {
        @Override
        public void complete(byte[] license) {
          handler.importLicenseBytes(license, title, context, () -> {
            // Restarting ends the program; choosing to apply it later closes the dialog.
            setMessage("The license has been registered.", true);
            // OK closes the dialog only from the callback given to the registration.
            registration.onLicenseChanged(title, context, () -> onClose(OK));
          });
        }
      });
    }
  }
}
