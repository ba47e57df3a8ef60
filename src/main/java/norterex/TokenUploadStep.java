/*
 * Task that puts the token currently typed in the panel into a password store and asks the store
 * to authorize with the credential source. It continues with a PasswordCheckStep, which holds this
 * task and so can reach its settings and onSuccess.
 */
package norterex;

class TokenUploadStep extends AbstractTask {
   final PasswordStore runner;
   final CredentialSource callback;
   final Runnable onSuccess;
   final GitHubSettings repository;
   final HostingAccountPanel2 panel;

   TokenUploadStep(final HostingAccountPanel2 panel, final PasswordStore runner, final CredentialSource callback, final Runnable onSuccess, final GitHubSettings repository) {
      this.panel = panel;
      this.runner = runner;
      this.callback = callback;
      this.onSuccess = onSuccess;
      this.repository = repository;
   }

   @Override
   public void execute() {
      // The token text is read when the task runs, so edits made after the task was created are
      // included.
      this.runner.setPassword(this.panel.tokenField.getText());
      this.runner.authorize(this.callback, new PasswordCheckStep(this));
   }
}
