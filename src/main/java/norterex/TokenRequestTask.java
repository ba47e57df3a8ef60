/*
 * Requests the API token with the password entered in the dialog and posts the outcome to the SWT
 * thread. The one-element arrays carry either the token or an error message into
 * TokenResultHandler. If the request returns no token and throws nothing, both stay null.
 */
package norterex;

import java.io.IOException;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Shell;

class TokenRequestTask implements Runnable {
    final String password;
    final Shell shell;
    final PasswordDialog dialog;

    TokenRequestTask(PasswordDialog dialog, String password, Shell shell) {
        this.dialog = dialog;
        this.password = password;
        this.shell = shell;
    }

    @Override
    public void run() {
        String account = this.dialog.account.getAccount();
        GitHubOtpProvider otpProvider = new GitHubOtpProvider(this.dialog.context);
        PasswordStoreAdapter passwordStore = new PasswordStoreAdapter(this.dialog.session, this.dialog.context);
        String[] resultToken = new String[1];
        String[] errorMessage = new String[1];
        try {
            GitHubServer service = GitHubConfigList.createService(this.dialog.account, this.dialog.hostSettings);
            GithubAuthManager authManager = new GithubAuthManager(service, otpProvider, this.dialog.settingsStore, passwordStore, this.dialog.httpFactory, this.dialog.context);
            // An API URL containing github.com goes through replaceToken, and any other server
            // goes through createToken, both with the same account and password.
            if (service.getApiUrl().toString().contains("github.com")) {
                resultToken[0] = authManager.replaceToken(account, this.password);
            } else {
                resultToken[0] = authManager.createToken(account, this.password);
            }
        } catch (IOException | ProcessException ex) {
            PasswordDialog.LOG.warn(ex.getMessage(), ex); // shown in the dialog: no internal error
            errorMessage[0] = "Failed to request token for '" + account + "': " + ex.getMessage();
        }
        // Posted whether the request succeeded or failed with IOException or ProcessException, so
        // the handler can unlock the dialog in both cases.
        SwtThreads.runInSwtThread(new TokenResultHandler(this, resultToken, errorMessage));
    }
}
