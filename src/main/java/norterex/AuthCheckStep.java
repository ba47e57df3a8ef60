/*
 * Continuation that runs once access to a password store is granted: it stores the certificate
 * password typed in the settings panel, then authorizes and chains to AuthCompleteStep.
 */
package norterex;

class AuthCheckStep extends CallbackBase {
   AuthCheckStep(BitbucketSettingsPanel panel, PasswordStore auth, CredentialSource source, Runnable callback) {
      this.panel = panel;
      this.auth = auth;
      this.credentialSource = source;
      this.callback = callback;
   }

   public void onComplete() {
      this.auth.setPassword(this.panel.keyPassword.getText());
      // The caller's job is not run here; it runs only when AuthCompleteStep completes.
      this.auth.authorize(this.credentialSource, new AuthCompleteStep(this));
   }

   final PasswordStore auth;
   final BitbucketSettingsPanel panel;
   final CredentialSource credentialSource;
   final Runnable callback;
}
