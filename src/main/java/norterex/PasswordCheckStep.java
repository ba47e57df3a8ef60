package norterex;

/**
 * After the account password step, stores the certificate password too if one was typed; otherwise
 * it finishes at once.
 */
class PasswordCheckStep extends CallbackBase {
   PasswordCheckStep(AuthFlow flow) {
      this.panelHolder = flow;
   }

   public void onComplete() {
      super.onComplete();
      if (this.panelHolder.panel.keyPassword == null) {
         this.panelHolder.onDone.run();
      }
      else if (!this.panelHolder.panel.keyPassword.getControl().isDisposed()) {
         if (this.panelHolder.panel.keyPassword.isEmpty()) {
            this.panelHolder.onDone.run();
         }
         else {
            PasswordStore auth = this.panelHolder.source.getStore();
            auth.requestAccess(this.panelHolder.credential, new CertificateCheckStep(this, auth));
         }
      }
   }

   final AuthFlow panelHolder;
}
