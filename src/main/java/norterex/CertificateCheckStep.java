/*
 * Once access to the certificate password store is granted, stores the certificate password from
 * the TokenUploadStep panel, authorizes, and continues with CertificateDoneStep.
 */
package norterex;

class CertificateCheckStep extends CallbackBase {
   CertificateCheckStep(PasswordCheckStep step, PasswordStore auth) {
      this.parent = step;
      this.auth = auth;
   }

   public void onComplete() {
      this.auth.setPassword(this.parent.panelHolder.panel.certPasswordField.getText());
      this.auth.authorize(this.parent.panelHolder.callback, new CertificateDoneStep(this));
   }

   final PasswordStore auth;
   final PasswordCheckStep parent;
}
