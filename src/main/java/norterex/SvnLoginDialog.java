/*
 * Asks for a username and password to log in to an SVN repository. createControl shows the
 * previous error, builds the fields and pre-fills them from existing credentials or the system
 * user name. validate requires a username. onOk builds fresh SvnPasswordCredentials for the realm,
 * fills in username and password, and closes either directly or, when the password is to be
 * stored, only after the password store grants access. getCredentials returns what onOk built, or
 * what was passed in.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class SvnLoginDialog extends AbstractDialog implements CommitValidator {

	private final DirectoryPath repository;
	private final String errorMessage;
	private final String realm;
	private final CredentialSource context;
	private final PassphraseStoreProvider svnContext;
	private TextField usernameField;
	private PasswordField passwordField;
	private CheckBox storePasswordCheckbox;
	private SvnPasswordCredentials credentials;

	public SvnLoginDialog(final DirectoryPath repository, final String errorMessage, final String realm, final SvnPasswordCredentials credentials, final CredentialSource context, final PassphraseStoreProvider svnContext, final ActionContext parent) {
		super(2160, "Login to SVN repository", "Provide the credentials for authenticating to the SVN repository " + repository + ".", parent);
		// Only repository, context and parent are checked, and the number in each message is that
		// parameter's position. errorMessage, realm, credentials and svnContext may be null.
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		}
		this.repository = repository;
		this.errorMessage = errorMessage;
		this.realm = realm;
		this.credentials = credentials;
		this.context = context;
		this.svnContext = svnContext;
		this.getHelpSupport().setHelpTopic(SvnAuthenticationRealm.getHelpTopic());
		this.getOkButton().setText("Login");
	}

	@Override
	public void validate(final CommandEvent event) throws InvalidFileException {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// An empty username, reported as null by getTextOrNull, makes the field invalid.
			if (event == usernameField && usernameField.getTextOrNull() == null) {
				throw new InvalidFileException();
			}

		}
	}

	@Override
	protected Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			if (errorMessage != null) {
				setError("Authentication to the SVN repository \'" + repository + "\' failed with error: " + errorMessage);
			}

			Composite composite = WindowSupport.createComposite(parent);
			usernameField = TextField.create("Username", composite);
			usernameField.setWidthInChars(15);
			passwordField = new PasswordField("Password", composite);
			passwordField.setWidthInChars(15);
			storePasswordCheckbox = new CheckBox("Store password", composite);
			// Existing credentials are restored first, so a saved username wins over the default
			// below.
			if (credentials != null) {
				this.restoreCredentials(credentials);
			}

			// Falls back to the name of the current system user.
			if (usernameField.getTextOrNull() == null) {
				usernameField.setText(ConfigReader.userName);
			}

			// Only the username is bound for validation; the password may be empty.
			getBinder().bind(usernameField, this);
			usernameField.addListener(this.listener);
			passwordField.addListener(this.listener);
			storePasswordCheckbox.addListener(this.listener);
			GridLayoutHelper layoutManager = GridLayoutHelper.create(composite);
			layoutManager.nextRow();
			layoutManager.spacer();
			layoutManager.separator();
			layoutManager.getRow();
			layoutManager.endRow();
			layoutManager.getRow();
			layoutManager.endRow();
			layoutManager.getRow();
			layoutManager.place(usernameField, 0, 0);
			layoutManager.place(passwordField, 2, 0);
			layoutManager.place(storePasswordCheckbox, 4, 2);
			if (composite == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return composite;
			}
		}
	}

	/**
	 * The username gets the focus while it is empty, else the password field.
	 */
	@Override
	protected void initFocus() {
		if (usernameField.getTextOrNull() == null) {
			usernameField.setFocus();
		} else {
			passwordField.focus();
		}

	}

	@Override
	protected void onOk() {
		String username = usernameField.getText();
		String password = passwordField.getText();
		// Each OK creates a new credentials object for the realm; the object passed to the
		// constructor is left untouched.
		credentials = SvnPasswordCredentials.createWithRealm(svnContext, realm);
		credentials.setUsername(username);
		PasswordStore passwordStore = credentials.getPassword();
		// The password goes into the store in both branches; the checkbox decides only whether
		// access must be authorized first.
		passwordStore.setPassword(password);
		if (!storePasswordCheckbox.isSelected()) {
			super.onOk();
		} else {
			// The dialog closes only if the store calls proceed.
			passwordStore.authorize(context, new AccessCallback() {
				@Override
				public void proceed() {
					SvnLoginDialog.super.onOk();
				}
			});
		}
	}

	/**
	 * Throws IllegalStateException only when no credentials were passed in and onOk has not run
	 * yet.
	 */
	public SvnPasswordCredentials getCredentials() {
		SvnPasswordCredentials svnPasswordCredentials = credentials;
		if (svnPasswordCredentials == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return svnPasswordCredentials;
		}
	}

	/**
	 * getPassword creates an empty store when none exists, so the password field and checkbox
	 * always have a source.
	 */
	private void restoreCredentials(final SvnPasswordCredentials credentials) {
		if (credentials == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			usernameField.setText(credentials.getUsername());
			PasswordStore passwordStore = credentials.getPassword();
			passwordField.setText(passwordStore.getPassword());
			// Ticked when the store has a master password set.
			storePasswordCheckbox.setSelected(passwordStore.isMasterPasswordSet());
		}
	}
}
