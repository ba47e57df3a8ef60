/*
 * Modal login prompt that asks for a password, plus a user name when none was supplied, and offers
 * to store the password. createControl shows either an editable user-name field or a read-only
 * label, binds the editable fields to this validator and lays everything out. onOk re-runs
 * validate, copies the entered values into the shared SshCredentials2 and its PasswordStore, and
 * then closes, either directly or after authorization. getUserName and getPassword return the
 * values captured by onOk, so they hold the typed input only after OK has succeeded.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CredentialsLoginDialog extends AbstractDialog implements CommitValidator {
	private final boolean storePassword;
	private final SshCredentials2 credentials;
	private final AccessRequest connection;
	private final String repositoryUrl;

	private TextField userNameField;
	private ReadOnlyField userNameLabel;
	private PasswordField passwordField;
	private CheckBox storePasswordCheck;
	private String userName;
	private String password;

	public CredentialsLoginDialog(@NotNull String repositoryUrl, String userName, boolean storePassword, @NotNull SshCredentials2 credentials, @NotNull AccessRequest connection, @NotNull ActionContext context) {
		super(0x10870, getTitle(repositoryUrl), getPromptText(userName == null), context);
		this.repositoryUrl = repositoryUrl;
		this.userName = userName;
		this.storePassword = storePassword;
		this.credentials = credentials;
		this.connection = connection;

		setTitle("Login");
		getOkButton().setText("Login");
	}

	@Override
	protected Control createControl(@NotNull Composite parent) {
		Composite panel = WindowSupport.createComposite(parent);

		// A given user name is shown read-only, so only the password can be typed; otherwise the
		// editable field is prefilled with the user part parsed from the repository URL.
		if (userName != null) {
			userNameLabel = new ReadOnlyField("User Name", userName, panel);
		} else {
			userNameField = TextField.create("User Name", panel);
			userNameField.setText(getRepositoryName(repositoryUrl));
		}
		passwordField = new PasswordField("Password", panel);
		storePasswordCheck = new CheckBox("Store password", panel);
		storePasswordCheck.setSelected(storePassword);

		FieldBinder binder = getBinder();
		// Only the editable fields are bound, because validate checks nothing else.
		if (userNameField != null) {
			binder.bind(userNameField, this);
		}
		binder.bind(passwordField, this);

		if (userNameField != null) {
			userNameField.addListener(listener);
		}
		passwordField.addListener(listener);
		storePasswordCheck.addListener(listener);

		GridLayoutHelper l = GridLayoutHelper.create(panel);
		l.setNoMargins();
		l.setNoSpacing();
		l.setFillAll();

		// Two empty rows come before the row that holds the fields.
		l.nextRow();
		l.endRow();
		l.nextRow();
		l.endRow();

		l.nextRow();
		l.add(userNameField != null ? userNameField : userNameLabel, 0, 0);
		l.add(passwordField, 2, 0);
		l.add(storePasswordCheck.getControl(), 4, 2);

		return panel;
	}

	@Override
	public void validate(@NotNull CommandEvent e) throws InvalidFileException {
		// The user-name check fails only for an editable, required field that reports an error; a
		// read-only name never fails here.
		if (userNameField != null && userNameField.isRequired() && userNameField.getError() != null) {
			throw new InvalidFileException();
		}
		// Only a null password text is rejected here.
		if (passwordField.getText() == null) {
			throw new InvalidFileException();
		}
	}

	@Override
	protected void initFocus() {
		// Focus goes to the user name while it is editable and error-free, otherwise to the
		// password.
		if (userNameField != null && userNameField.getError() == null) {
			userNameField.setFocus();
		} else {
			passwordField.focus();
		}
	}

	@Override
	protected void onOk() {
		if (!validateInput()) {
			return;
		}

		if (userNameField != null) {
			userName = userNameField.getText();
		}
		password = passwordField.getText();

		// The credentials are marked persistent whether or not Store password is checked; the
		// checkbox only decides between closing at once and authorizing first.
		credentials.setUserName(userName);
		credentials.setPersistent(true);

		PasswordStore cache = credentials.getPassword();
		cache.setPassword(password);

		// Without the checkbox the dialog closes at once; otherwise it closes only when
		// authorization lets it proceed and stays open on failure.
		if (!storePasswordCheck.isSelected()) {
			super.onOk();
			return;
		}

		cache.authorize(connection, new AccessCallback() {

			@Override
			public void proceed() {
				CredentialsLoginDialog.super.onOk();
			}
		});
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Runs the field checks of validate once more when OK is pressed; a failing check shows in the
	 * dialog, which stays open.
	 */
	private boolean validateInput() {
		try {
			validate(passwordField);
		} catch (InvalidFileException e) {
			setError(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Returns the user component of the parsed URL, which becomes the default user name.
	 */
	private static String getRepositoryName(String uri) {
		RemoteUrl url = RemoteUrl.parse(uri);
		return url.getUser();
	}

	private static String getPromptText(boolean needsUserName) {
		return needsUserName ? "Provide the user name and password for authenticating to the repository." : "Provide the password for authenticating to the repository.";
	}

	/**
	 * For the uri repo the result is Login to 'repo'.
	 */
	private static String getTitle(String uri) {
		StringBuilder title = new StringBuilder();
		title.append("Login to '");
		title.append(uri);
		title.append("'");
		return title.toString();
	}
}
