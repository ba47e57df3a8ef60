/*
 * Editor panel for a GitLab account, with domain, private token and SSH option fields. build must
 * run first, because it creates the fields that every other method uses. load validates the domain
 * and then the token, turning a failure into an InputException with a hint, and then calls apply,
 * which copies only the domain and SSH choice into the settings. save passes the token to the
 * password store through LoginCheckTask, or runs the completion at once when the token field is
 * empty.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

final class GitLabConfigPanel implements CommitValidator, HostingProviderEditor<GitLabConfig> {

	private final boolean hideSignUp;
	private TextField domainField;
	/**
	 * Package-visible so LoginCheckTask can read the entered token when the account is saved.
	 */
	PasswordField tokenField;
	private CheckBox sshCheckBox;

	public GitLabConfigPanel(boolean hideSignUp) {
		this.hideSignUp = hideSignUp;
	}

	@Override
	public void validate(@NotNull CommandEvent pw) throws InvalidFileException {
		if (pw == domainField) {
			String domain = domainField.getText();
			if (domain == null)
				throw new InvalidFileException("Please enter the domain for the GitLab server.");
			RemoteUrl remoteUrl = RemoteUrl.parse(domain);
			String proto = remoteUrl.getScheme();
			if (!"http".equals(proto) && !"https".equals(proto))
				throw new InvalidFileException("The entered domain is invalid - it should look like https://server");
			if (remoteUrl.getHost() == null)
				throw new InvalidFileException("The entered domain is invalid - it should look like https://server");
		}
		else if (pw == tokenField) {
			// A blank token is accepted, because save then leaves the password store untouched.
			if (tokenField.isEmpty()) {
				return;
			}
			String password = tokenField.getText();
			if (password == null) 
				throw new InvalidFileException("Please enter the private token for your GitLab account.");
			if (!TokenValidator.isValid(password)) 
				throw new InvalidFileException("The entered token contains invalid characters. Are you sure to have entered the correct token?");
		}
	}

	@Override
	public void showAccount(@NotNull GitLabConfig settings) {
		domainField.setText(settings.getDomain());
		// The stored token is not copied into the field: with a saved password the field is
		// cleared, otherwise it is set to null.
		if (settings.hasPassword()) {
			tokenField.clear();
		} else {
			tokenField.setText((String) null);
		}
		sshCheckBox.setSelected(settings.isSshUrl());
	}

	@NotNull
	@Override
	public Control build(@NotNull ControlList controls, @NotNull Composite composite) {
		Composite control = WindowSupport.createComposite(composite);
		domainField = new TextField("Domain", false, control);
		// Default domain shown until showAccount replaces it with the account's domain.
		domainField.setText("https://gitlab.com");
		tokenField = new PasswordField("Private Token", control);
		// With hideSignUp set there is no sign-up link; the null link is skipped during layout
		// below.
		Link account = hideSignUp ? null : WindowSupport.createLink("<a href=\"dummy\">Create Account</a>", new GitLabSignUpListener(this), control);

		sshCheckBox = new CheckBox("Use SSH instead of HTTPS to access repositories", control);

		// Each later add places a control at grid.currentRow(), so the nextRow and addSeparator
		// calls between adds fix the vertical order: domain, format hint, token, token hint,
		// optional link, SSH option.
		GridLayoutHelper grid = GridLayoutHelper.create(control);
		grid.addGroup(0, controls);
		grid.setDefaults();
		grid.beginLayout();
		grid.setHorizontalFill();
		grid.setVerticalFill();

		/*
		 * Domain
		 */
		grid.add(domainField, grid.currentRow(), 0, 1, 3);
		grid.nextRow();

		grid.add(LabelFactory.createLabel("(http|https)://server[:port]", SwtThreads.getResources().getHintColor(), control), grid.currentRow(), 2);
		grid.nextRow();

		/*
		 * TOKEN
		 */
		grid.add(tokenField, grid.currentRow(), 0, 1, 3);
		grid.nextRow();

		grid.add(LabelFactory.createLabel("You can find the Private Token at the Account of your GitLab profile.", SwtThreads.getResources().getHintColor(), control),
				grid.currentRow(), 2, 1, 3);
		if (account != null) {
			grid.addSeparator();
			grid.add(account, grid.currentRow(), 2);
		}
		grid.addSeparator();
		grid.add(sshCheckBox, grid.currentRow(), 0, 1, 3);
		return control;
	}

	@Override
	public void setFilter(@NotNull AccountFilter filter) {
		domainField.addFilter(filter);
		tokenField.addFilter(filter);
		sshCheckBox.addFilter(filter);
	}

	@Override
	public void load(@NotNull GitLabConfig settings) throws InputException {
		try {
			validate(domainField);
		} catch (InvalidFileException e) {
			throw new InputException(tokenField.getControl(), e.getMessage(), "Try https://gitlab.com or [http|https]://yourserver[:port].");
		}
		try {
			validate(tokenField);
		} catch (InvalidFileException e) {
			throw new InputException(tokenField.getControl(), e.getMessage(), "Use the token from the GitLab website.");
		}
		// apply is reached only when both fields validate, so rejected input never reaches the
		// settings.
		apply(settings);
	}

	@Override
	public void apply(@NotNull GitLabConfig settings) {
		settings.setDomain(domainField.getTextOrNull());
		settings.setUserName("");
		settings.setSshUrl(sshCheckBox.isSelected());
	}

	@Override
	public void save(GitLabConfig settings, CredentialSource credential, Runnable completion) {
		if ( tokenField.isEmpty() ) {
			completion.run();
		} else {
			PasswordStore store = settings.getConfig();
			// The completion is handed on to LoginCheckTask, which stores the token and runs the
			// completion only after authorization, through LoginCompletionTask.
			store.requestAccess(credential, new LoginCheckTask(this, store, credential, completion));
		}
	}

	@Override
	public void bind(FieldBinder binder) {
		// An explicit null check that throws IllegalArgumentException naming argument 0.
		if (binder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		binder.bind(tokenField, this);
	}
}
