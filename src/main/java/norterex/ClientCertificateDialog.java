/*
 * Collects a PKCS#12 client certificate file and its passphrase for logging in to an SVN
 * repository. The constructor keeps the repository URL, the previous error, the realm and any
 * existing credentials. createControl builds the chooser, the passphrase field and the store
 * checkbox, and binds the first two to this dialog as validator; restoreState then pre-fills them
 * from the existing key file. onOk test-decrypts the certificate and builds new credentials for
 * the realm. It closes either at once or, when the passphrase is to be stored, only after the
 * password store grants access; getCredentials hands the result out.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.HTTPSSLKeyManager;

final class ClientCertificateDialog extends AbstractDialog implements CommitValidator {

	/**
	 * Passed to PasswordStore.authorize when the user asks for the passphrase to be stored.
	 */
	private final CredentialSource context;
	private final ActionContext parent;
	private final String repositoryUrl;
	private final String errorMessage;
	private final String realm;
	/**
	 * Opens the chosen certificate file as the KeyFileCredential that goes into the new
	 * credentials.
	 */
	private final KeyFileFactory certificateLoader;
	private FileChooserPanel certificateChooser;
	private PasswordField passphraseField;
	private CheckBox storePassphraseCheckbox;
	/**
	 * Holds the credentials passed in until onOk replaces them; it is also written from the access
	 * callback in onOk.
	 */
	SvnCertificateCredentials credentials;

	public ClientCertificateDialog(final String repositoryUrl, final String errorMessage, final String realm, final SvnCertificateCredentials credentials, final CredentialSource context, final KeyFileFactory certificateLoader, final ActionContext parent) {
		super(2160, "Client Certificate", "Provide the client certificate for authentication to the SVN repository \'" + repositoryUrl + "\'.", parent);
		// Only repositoryUrl, context, certificateLoader and parent are checked, and the number in
		// each message is that parameter's position. errorMessage, realm and credentials may be
		// null, though onOk passes realm to SvnCertificateCredentials.create, which rejects null.
		if (repositoryUrl == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else if (certificateLoader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		} else if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		}
		this.repositoryUrl = repositoryUrl;
		this.errorMessage = errorMessage;
		this.realm = realm;
		this.credentials = credentials;
		this.certificateLoader = certificateLoader;
		this.context = context;
		this.parent = parent;
		this.getHelpSupport().setHelpTopic(SvnAuthenticationRealm.getHelpTopic());
		this.getOkButton().setText("Login");
	}

	@Override
	protected Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// A failure from the previous login attempt is shown as soon as the dialog opens.
			if (errorMessage != null) {
				setError("Authentication to the SVN repository \'" + repositoryUrl + "\' failed with error: " + errorMessage);
			}

			Composite composite = WindowSupport.createComposite(parent);
			String title = "Select Client Certificate";
			certificateChooser = FileChooserPanel.create("Certificate", FileChooserModel.create(new FileTypeFilter("Certificate Files", "*.p12"), new FileDialogSettings("Select Client Certificate"), "Select Client Certificate"), getActionContext(), composite);
			passphraseField = new PasswordField("Passphrase", composite);
			storePassphraseCheckbox = new CheckBox("Store passphrase", composite);
			FieldBinder fieldBinder = getBinder();
			// After binding, validate is called for the certificate text field and for the
			// passphrase field.
			fieldBinder.bind(certificateChooser.getTextField(), this);
			fieldBinder.bind(passphraseField, this);
			certificateChooser.addChangeListener(this.listener);
			passphraseField.addListener(this.listener);
			storePassphraseCheckbox.addListener(this.listener);
			GridLayoutHelper layoutManager = GridLayoutHelper.create(composite);
			layoutManager.nextRow();
			layoutManager.spacer();
			layoutManager.separator();
			layoutManager.spacer();
			layoutManager.nextRow();
			layoutManager.getRow();
			layoutManager.endRow();
			layoutManager.getRow();
			layoutManager.endRow();
			layoutManager.getRow();
			layoutManager.place(certificateChooser.getTextField(), 0, 0);
			layoutManager.place(certificateChooser.getBrowseButton(), 0, 4);
			layoutManager.place(passphraseField, 2, 0, 1, 3);
			layoutManager.place(storePassphraseCheckbox, 4, 2, 1, 3);
			if (composite == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return composite;
			}
		}
	}

	/**
	 * Writes into the chooser, passphrase field and checkbox, so it needs the controls built in
	 * createControl; with no credentials or no key file the fields stay as created.
	 */
	@Override
	protected void restoreState(final Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			super.restoreState(shell);
			if (credentials != null) {
				KeyFileCredential keyFileCredential = credentials.getPrivateKey();
				if (keyFileCredential != null) {
					certificateChooser.setFile(keyFileCredential.getFile());
					PasswordStore passwordStore = keyFileCredential.loadPassphrase();
					PassphraseUtils.applyPassphrase(passphraseField, passwordStore);
					// The checkbox is ticked when the key file's passphrase store has a master
					// password set.
					storePassphraseCheckbox.setSelected(passwordStore.isMasterPasswordSet());
				}
			}
		}
	}

	@Override
	public void validate(final CommandEvent event) throws InvalidFileException {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// A certificate entry is valid only when a file is chosen and that path is an existing
			// regular file; events from other sources pass.
			if (event == certificateChooser.getTextField()) {
				File certificateFile = certificateChooser.getFile();
				if (certificateFile == null) {
					throw new InvalidFileException();
				}

				if (!certificateFile.isFile()) {
					throw new InvalidFileException();
				}
			} else if (event == passphraseField) {
			}

		}
	}

	@Override
	protected void initFocus() {
		// The focus goes to the chooser while it is empty, else to the passphrase.
		if (certificateChooser.isEmpty()) {
			certificateChooser.setFocus();
		} else {
			passphraseField.focus();
		}

	}

	@Override
	protected void onOk() {
		// Preconditions.notNull guards the case that no file is chosen at this point.
		File certificateFile = Preconditions.notNull(certificateChooser.getFile());
		// The file is checked again because it may have changed since validation; a missing or
		// non-regular file keeps the dialog open with an error.
		if (!certificateFile.isFile()) {
			setError("The specified certificate is no file.");
		} else {
			String passphrase = passphraseField.getText();

			try {
				// Decrypting the certificate is how the passphrase is checked. On SVNException the
				// user is told the password is wrong, focus goes back to the field, and the dialog
				// stays open with its credentials unchanged.
				HTTPSSLKeyManager.loadClientCertificate(certificateFile, passphrase);
			} catch (SVNException e) {
				passphraseField.focus();
				Dialogs.showError(getShell().getText(), "Certificate password does not match.", "Please enter the correct password to decrypt the certificate.", false, parent);
				return;
			}

			// From here on getCredentials returns this new object; its private key is set only
			// just before the dialog closes.
			credentials = SvnCertificateCredentials.create(realm);
			KeyFileCredential keyFile = certificateLoader.open(certificateFile);
			PasswordStore passwordStore = keyFile.loadPassphrase();
			// The passphrase goes into the key file's store in both branches; the checkbox decides
			// only whether access must be authorized first.
			passwordStore.setPassword(passphrase);
			if (!storePassphraseCheckbox.isSelected()) {
				credentials.setPrivateKey(keyFile);
				super.onOk();
			} else {
				// The dialog closes only if the store calls proceed; the callback keeps the key
				// file and this dialog until then.
				passwordStore.authorize(context, new AccessCallback() {
					final KeyFileCredential keyFileCopy;
					final ClientCertificateDialog dialog;

					{
						this.dialog = ClientCertificateDialog.this;
						this.keyFileCopy = keyFile;
					}

					@Override
					public void proceed() {
						dialog.credentials.setPrivateKey(this.keyFileCopy);
						ClientCertificateDialog.super.onOk();
					}
				});
			}
		}
	}

	/**
	 * Throws IllegalStateException when no credentials were passed in and onOk never got past the
	 * certificate check.
	 */
	public SvnCertificateCredentials getCredentials() {
		SvnCertificateCredentials svnCertificateCredentials = credentials;
		if (svnCertificateCredentials == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return svnCertificateCredentials;
		}
	}
}
