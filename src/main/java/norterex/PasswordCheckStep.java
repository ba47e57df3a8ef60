/*
 * After base completion, finishes the TokenUploadStep flow: with no certificate password field or
 * no text it runs the success callback, and with text it requests access to the certificate store
 * and continues with CertificateCheckStep.
 */
package norterex;

class PasswordCheckStep extends CallbackBase {
   PasswordCheckStep(TokenUploadStep flow) {
      this.panelHolder = flow;
   }

   public void onComplete() {
      super.onComplete();
      if (this.panelHolder.panel.certPasswordField == null) {
         this.panelHolder.onSuccess.run();
      }
      else if (!this.panelHolder.panel.certPasswordField.getControl().isDisposed()) {
         if (this.panelHolder.panel.certPasswordField.getText() == null) {
            this.panelHolder.onSuccess.run();
         }
         else {
            PasswordStore auth = this.panelHolder.repository.getSslClientCertificatePassword();
            auth.requestAccess(this.panelHolder.callback, new CertificateCheckStep(this, auth));
         }
      }
   }

   final TokenUploadStep panelHolder;
}
