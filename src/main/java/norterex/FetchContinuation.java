/*
 * Callback that runs once the PasswordStore grants access. It copies the panel's current password
 * text into the store, asks the store to authorize the source, and chains to FetchFinished, which
 * runs the caller's runnable.
 */
package norterex;

class FetchContinuation extends CallbackBase {

    final PasswordStore session;

    final CredentialSource request;

    final Runnable onDone;

    final CredentialsPanel owner;

    FetchContinuation(
            CredentialsPanel panel,
            PasswordStore passwordStore,
            CredentialSource source,
            Runnable runnable) {
        super();
        owner = panel;
        session = passwordStore;
        request = source;
        onDone = runnable;
    }

    @Override
    public void onComplete() {
        session.setPassword(owner.passwordField.getText());
        session.authorize(request, new FetchFinished(this));
    }
}
