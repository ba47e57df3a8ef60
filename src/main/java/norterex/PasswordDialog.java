/*
 * Asks for the GitHub password of one account and turns it into an API token. Pressing OK locks
 * the dialog and hands a TokenRequestTask to the notifier. That task calls the GitHub API and
 * posts a TokenResultHandler back to the SWT thread, which unlocks the dialog. The handler then
 * either passes the token to the TokenTarget and completes the dialog through finishOk, or shows
 * the error and refocuses the password field. The fields are package-private because those two
 * classes read them.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class PasswordDialog extends AbstractDialog {
    /**
     * Shared logger; TokenRequestTask writes request failures to it.
     */
    static final Logger2 LOG = LoggerFactory.getLogger("norterex.github");
    final GitHubSettings account;
    final TokenTarget target;
    final Validatable hostSettings;
    final ConnectionFactory settingsStore;
    final PasswordStore session;
    private final Config2 notifier;
    final ValueHolder httpFactory;
    final ActionContext context;
    /**
     * Set only by createControl, so onOk and the result handler rely on the controls having been
     * created first.
     */
    PasswordField passwordField;

    public PasswordDialog(GitHubSettings account, TokenTarget target, ConnectionFactory settingsStore, PasswordStore session, Validatable hostSettings, Config2 notifier, ValueHolder httpFactory, ActionContext context) {
        super(268437616, "Enter your GitHub password for '" + account.getAccount() + "'", AppInfo.getTitle() + " will request an API token for this account.", context);
        if (account == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (settingsStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (hostSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (notifier == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (httpFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        this.account = account;
        this.target = target;
        this.hostSettings = hostSettings;
        this.settingsStore = settingsStore;
        this.session = session;
        this.notifier = notifier;
        this.httpFactory = httpFactory;
        this.context = context;
        setTitle("Generate API Token");
    }

    @Override
    protected void onOk() {
        // The text is normalized before use. The dialog is not completed here; that is left to the
        // result handler once a token arrives.
        String password = Strings.normalize(this.passwordField.getText());
        Shell shell = getShell();
        shell.setCursor(SwtThreads.getSystemCursor(1));
        // Both buttons are disabled while the request runs, so the dialog cannot be confirmed
        // twice or cancelled mid-request. TokenResultHandler enables them again unless the shell
        // has been disposed by then.
        getOkButton().setEnabled(false);
        getCancelButton().setEnabled(false);
        this.notifier.execute(new TokenRequestTask(this, password, shell));
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite control = WindowSupport.createComposite(parent);
        this.passwordField = new PasswordField("Password", control);
        this.passwordField.addListener(this.listener);
        GridLayoutHelper gridCreator = GridLayoutHelper.create(control);
        // Uses dialog margins and a label/field column pair, with the password on the only row.
        gridCreator.useDialogMargins();
        gridCreator.addLabelColumn();
        gridCreator.addFieldColumn();
        gridCreator.place(this.passwordField, gridCreator.currentRow(), 0);
        if (control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return control;
    }

    // Completes the dialog with the base OK handling, without requesting another token.
    void finishOk() {
        super.onOk();
    }
}
