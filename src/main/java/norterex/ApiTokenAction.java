/*
 * Action labelled Generate API Token that starts the token flow: execute asks the TokenTarget for
 * the current account settings and hands them to a TokenRequestCallback. The callback either warns
 * about a missing account or opens a PasswordDialog built from the dependencies stored here, so
 * the fields stay package-private for it to read.
 */
package norterex;

final class ApiTokenAction extends ActionItem {
    final TokenTarget target;
    final ConnectionFactory settingsStore;
    final PasswordStore session;
    final Validatable hostSettings;
    final Config2 notifier;
    final ValueHolder httpFactory;
    final ActionContext context;

    /**
     * Every argument is required, and a null one is reported by its position, counting from 0.
     */
    public ApiTokenAction(TokenTarget target, ConnectionFactory settingsStore, PasswordStore session, Validatable hostSettings, Config2 notifier, ValueHolder httpFactory, ActionContext context) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settingsStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (hostSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (notifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (httpFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        this.target = target;
        this.settingsStore = settingsStore;
        this.session = session;
        this.hostSettings = hostSettings;
        this.notifier = notifier;
        this.httpFactory = httpFactory;
        this.context = context;
        setText("Generate API Token");
    }

    @Override
    protected void execute() {
        // Nothing else happens here: the dialog opens only if and when the target calls accept on
        // the callback.
        this.target.requestAccount(new TokenRequestCallback(this));
    }
}
