/*
 * Task that copies the certificate password typed in the panel into a password store. It then asks
 * the store to authorize with the credential source and continues with an UploadCompletionStep,
 * which runs onSuccess.
 */
package norterex;

class CertificateUploadStep extends AbstractTask {
   final PasswordStore runner;
   final CredentialSource callback;
   final Runnable onSuccess;
   final HostingAccountPanel2 panel;

   CertificateUploadStep(final HostingAccountPanel2 panel, final PasswordStore runner, final CredentialSource callback, final Runnable onSuccess) {
      this.panel = panel;
      this.runner = runner;
      this.callback = callback;
      this.onSuccess = onSuccess;
   }

   @Override
   public void execute() {
      // The field is read when the task executes, not when it is built, so whatever text is
      // present at that moment is used.
      this.runner.setPassword(this.panel.certPasswordField.getText());
      this.runner.authorize(this.callback, new UploadCompletionStep(this));
   }
}
