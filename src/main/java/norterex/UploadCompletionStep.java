/*
 * Final step after the certificate password is authorized: it runs the base execute and then the
 * onSuccess held by the certificate step.
 */
package norterex;

class UploadCompletionStep extends AbstractTask {
   final CertificateUploadStep parent;

   UploadCompletionStep(final CertificateUploadStep parent) {
      this.parent = parent;
   }

   @Override
   public void execute() {
      // The base behaviour runs before onSuccess, so onSuccess sees its effects.
      super.execute();
      this.parent.onSuccess.run();
   }
}
