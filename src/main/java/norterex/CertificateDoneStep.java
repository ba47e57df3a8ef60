/*
 * Ends the certificate chain by running the originating TokenUploadStep's success callback after
 * base completion.
 */
package norterex;

class CertificateDoneStep extends CallbackBase {
   CertificateDoneStep(CertificateCheckStep step) {
      this.parent = step;
   }

   public void onComplete() {
      super.onComplete();
      this.parent.parent.panelHolder.onSuccess.run();
   }

   final CertificateCheckStep parent;
}
