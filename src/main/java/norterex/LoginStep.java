/*
 * Runs once password store access is granted: it writes the panel's typed password into the store,
 * then authorizes, with LoginStepDone calling the original onDone afterwards.
 */
package norterex;

class LoginStep extends AbstractTask {
    final PasswordStore session;
    final CredentialSource monitor;
    final Runnable onDone;
    final AccountPanel panel;

    LoginStep(AccountPanel panel, PasswordStore session, CredentialSource monitor, Runnable onDone) {
        this.panel = panel;
        this.session = session;
        this.monitor = monitor;
        this.onDone = onDone;
    }

    @Override
    public void execute() {
        this.session.setPassword(this.panel.password.getText());
        this.session.authorize(this.monitor, new LoginStepDone(this));
    }
}
