/*
 * Builds and manages a credentials form with an optional domain row, user name and password
 * fields, and an optional sign-up link, taking all its text from a ProviderDescriptor. build must
 * run first, because it creates the fields that the other methods dereference. domainField stays
 * null when the descriptor has no domain suffix, and every method checks that null to skip the
 * domain. Domain and user move into CredentialsValues through storeValues. The password goes
 * separately to the PasswordStore through fetchThen, FetchContinuation and FetchFinished. The
 * RemoteConfig2 overrides only cast their argument and delegate.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.SwtThreads;

public final class CredentialsPanel implements CommitValidator, HostingProviderEditor {

    /**
     * When true, build creates no Create Account link.
     */
    private final boolean hideSignUp;

    final ProviderDescriptor settings;

    private TextField domainField;

    private TextField userField;

    /**
     * Package-visible so FetchContinuation can read the entered password.
     */
    PasswordField passwordField;

    public CredentialsPanel(boolean hideSignUp, ProviderDescriptor settings) {
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.hideSignUp = hideSignUp;
        this.settings = settings;
    }

    @Override
    public void validate(CommandEvent field) throws InvalidFileException {
        if (field == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Fields are matched by reference, and a field that is none of the three passes with
            // no check.
            if (domainField != null && field == domainField) {
                if (domainField.getTextOrNull() == null) {
                    throw new InvalidFileException(settings.getDomainPrompt());
                }
            } else if (field == userField) {
                if (userField.getTextOrNull() == null) {
                    throw new InvalidFileException(settings.getUserPrompt());
                }
            } else if (field == passwordField) {
                // A password is checked only when the field is not empty.
                if (passwordField.isEmpty() == false) {
                    if (passwordField.getText() == null) {
                        throw new InvalidFileException(settings.getPasswordPrompt());
                    }
                }
            }
        }
    }

    public void loadValues(CredentialsValues values) {
        if (values == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (domainField != null) {
            domainField.setText(values.getDomain());
        }
        userField.setText(values.getUser());
        if (values.isPasswordStored()) {
            passwordField.clear();
        } else {
            passwordField.setText((String) null);
        }
    }

    @Override
    public Control build(ControlList context, Composite composite) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            Composite panel = WindowSupport.createComposite(composite);
            Composite domainRow = createDomainRow(context, panel);
            userField = TextField.create("User Name", panel);
            passwordField = new PasswordField("Password", panel);
            // The link's listener holds this panel so that it can read settings when clicked.
            Link link = hideSignUp    ? null
                                      : WindowSupport
                                              .createLink("<a href=\"dummy\">Create Account</a>",
                                                          new CreateAccountListener(this),
                                                          panel);
            GridLayoutHelper layout = GridLayoutHelper.create(panel);
            layout.addGroup(0, context);
            layout.beginGroup();
            layout.addSpacer();
            layout.addSeparator();
            layout.newRow();
            // Without a domain suffix, the layout goes straight to the user row.
            if (domainRow != null) {
                layout.add(domainRow, layout.row(), 0, 1, 5);
                layout.endRow();
            }
            layout.add(userField, layout.row(), 0, 1, 3);
            layout.endRow();
            layout.add(passwordField, layout.row(), 0, 1, 3);
            layout.endRow();
            // The login hint is wrapped at width 400 in the small font beneath the input rows.
            layout.add(LabelFactory
                               .createWrapped(settings.getLoginInfo(),
                                              SwtThreads.getResources().getSmallFont(),
                                              400,
                                              panel),
                       layout.row(), 2, 1, 3);
            if (link != null) {
                layout.gap();
                layout.add(link, layout.row(), 2);
            }
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return panel;
        }
    }

    @Override
    public void setFilter(AccountFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Every existing input gets the filter, and the domain field gets it only when the
        // descriptor defined one.
        if (domainField != null) {
            domainField.addFilter(filter);
        }
        userField.addFilter(filter);
        passwordField.addFilter(filter);
    }

    public void save(CredentialsValues values) throws InputException {
        if (values == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Validation runs on domain, then user, then password, and stops at the first failure, so
        // one InputException reports the earliest bad field. Domain and user errors carry the
        // sign-up info, and password errors carry the password info.
        if (domainField != null) {
            try {
                validate(domainField);
            } catch (InvalidFileException e) {
                throw new InputException(
                        domainField,
                        e.getMessage(),
                        settings.getSignUpInfo());
            }
        }
        try {
            validate(userField);
        } catch (InvalidFileException e) {
            throw new InputException(
                    userField, e.getMessage(), settings.getSignUpInfo());
        }
        try {
            validate(passwordField);
        } catch (InvalidFileException e) {
            throw new InputException(
                    passwordField,
                    e.getMessage(),
                    settings.getPasswordInfo());
        }
        // Reached only when all fields passed; the password itself is not written here.
        storeValues(values);
    }

    public void storeValues(CredentialsValues values) {
        if (values == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Without a domain field, the domain is stored as an empty string rather than null.
        values.setDomain(domainField == null ? "" : domainField.getText());
        values.setUser(userField.getText());
    }

    public void fetchThen(CredentialsValues values, CredentialSource source, Runnable runnable) {
        // An empty password field runs the continuation at once with no store access. Otherwise
        // the runnable runs only after access is granted, the password is stored and FetchFinished
        // completes.
        if (passwordField.isEmpty()) {
            runnable.run();
        } else {
            PasswordStore passwordStore = values.getConfig();
            passwordStore
                    .requestAccess(source,
                                   new FetchContinuation(this,
                                                         passwordStore,
                                                         source,
                                                         runnable));
        }
    }

    @Override
    public void bind(FieldBinder binder) {
        if (binder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (domainField != null) {
            binder.bind(domainField, this);
        }
        binder.bind(userField, this);
        binder.bind(passwordField, this);
    }

    private Composite createDomainRow(ControlList context, Composite composite) {
        // A null suffix means no domain row; domainField then stays null and build skips that row.
        String suffix = settings.getDomainSuffix();
        Composite row;
        if (suffix == null) {
            row = null;
        } else {
            row = WindowSupport.createComposite(composite);
            domainField = TextField.create("Domain", row);
            GridLayoutHelper layout = GridLayoutHelper.create(row);
            layout.addGroup(0, context);
            layout.beginGroup();
            layout.newRow();
            layout.addSpacer();
            layout.row();
            layout.add(domainField, 0, 0);
            // The suffix appears with a leading dot right after the field, so the entered text
            // reads as the part before it.
            layout.add(WindowSupport.createLabel("." + suffix, row), 0, 3, false, true, false, false);
        }
        return row;
    }

    /**
     * Despite its name, this override does not validate; it only hands the password to the store
     * and then runs the runnable.
     */
    @Override
    public void save(RemoteConfig2 credentials, CredentialSource source, Runnable runnable) {
        fetchThen((CredentialsValues) credentials, source, runnable);
    }

    @Override
    public void showAccount(RemoteConfig2 credentials) {
        loadValues((CredentialsValues) credentials);
    }

    @Override
    public void apply(RemoteConfig2 credentials) {
        storeValues((CredentialsValues) credentials);
    }

    /**
     * This override is the one that validates and stores domain and user, and it throws
     * InputException on the first invalid field.
     */
    @Override
    public void load(RemoteConfig2 credentials) throws InputException {
        save((CredentialsValues) credentials);
    }
}
