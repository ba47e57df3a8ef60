/*
 * Edits a Bitbucket account in a form with an account field, a password field and an SSH checkbox.
 * build must run first, since it creates the three widgets that every other method uses.
 * showAccount then fills them from a config, and bind registers the panel with the binder for the
 * account and password fields. load validates both fields before apply copies the account and SSH
 * flag into the config. The password never goes through apply: save hands it to the config's
 * password store through LoginStep and LoginStepDone, which finally run the caller's onDone.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class AccountPanel implements CommitValidator, HostingProviderEditor<BitbucketConfig2> {
    private final ActionContext settings;
    private TextField account;
    /**
     * Package-private rather than private because LoginStep reads the typed text from it when it
     * stores the password.
     */
    PasswordField password;
    private CheckBox useSsh;

    public AccountPanel(ActionContext settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.settings = settings;
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (event == this.account) {
            if (this.account.getTextOrNull() == null) {
                throw new InvalidFileException("Please enter your account (login).");
            }
        } else if (event == this.password && !this.password.isEmpty() && this.password.getText() == null) {
            throw new InvalidFileException("Please enter your password.");
        }
    }

    @Override
    public void showAccount(BitbucketConfig2 githubConfig) {
        if (githubConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.account.setText(githubConfig.getAccount());
        // A config with credentials clears the field, otherwise the field is set to null text;
        // neither branch copies a stored password into the widget.
        if (githubConfig.hasCredentials()) {
            this.password.clear();
        } else {
            this.password.setText((String) null);
        }
        this.useSsh.setSelected(githubConfig.isUseSshUrl());
    }

    @Override
    public Control build(ControlList page, Composite parent) {
        if (page == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Composite control = WindowSupport.createComposite(parent);
        this.account = TextField.create("Account", control);
        this.password = new PasswordField("Password", control);
        this.useSsh = new CheckBox("Use SSH instead of HTTPS to access repositories", control);
        GridLayoutHelper gridCreator = GridLayoutHelper.create(control);
        gridCreator.addGroup(0, page);
        gridCreator.addLabelColumn();
        gridCreator.addFieldColumn();
        gridCreator.place(this.account, gridCreator.currentRow(), 0);
        gridCreator.nextRow();
        gridCreator.place(this.password, gridCreator.currentRow(), 0);
        gridCreator.nextGroup();
        gridCreator.place(this.useSsh, gridCreator.currentRow(), 0, 1, 3);
        if (control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return control;
    }

    @Override
    public void setFilter(AccountFilter accountFilter) {
        if (accountFilter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.account.addFilter(accountFilter);
        this.password.addFilter(accountFilter);
        this.useSsh.addFilter(accountFilter);
    }

    @Override
    public void bind(FieldBinder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        builder.bind(this.account, this);
        builder.bind(this.password, this);
    }

    @Override
    public void load(BitbucketConfig2 config) throws InputException {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each field is checked in turn, so an account problem is reported before any password
        // problem. The InputException carries the failing field together with a hint text, and
        // nothing reaches the config unless both checks pass.
        try {
            validate(this.account);
        } catch (InvalidFileException e) {
            throw new InputException(this.account, e.getMessage(), "If you don't have a github account yet, but want to use the github features, please register at github.com.");
        }
        try {
            validate(this.password);
        } catch (InvalidFileException e2) {
            throw new InputException(this.password, e2.getMessage(), "Enter the password to access BitBucket.");
        }
        apply(config);
    }

    @Override
    public void apply(BitbucketConfig2 config) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only the account and the SSH flag are written here; the password is left to save.
        config.setAccount(this.account.getTextOrNull());
        config.setUseSshUrl(this.useSsh.isSelected());
    }

    @Override
    public void save(BitbucketConfig2 config, CredentialSource monitor, Runnable onDone) {
        // With an empty password there is nothing to store, so onDone runs at once and no password
        // store access is requested.
        if (this.password.isEmpty()) {
            onDone.run();
            return;
        }
        // Access to the config's password store is requested first. LoginStep then sets the
        // password and authorizes, and LoginStepDone runs onDone after that.
        PasswordStore session = config.getConfig();
        session.requestAccess(monitor, new LoginStep(this, session, monitor, onDone));
    }
}
