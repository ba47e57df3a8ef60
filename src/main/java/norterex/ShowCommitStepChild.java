/*
 * Second step of the authorization chain. After the base completion, it either starts a
 * key-password authorization or finishes at once.
 */
package norterex;

class ShowCommitStepChild extends CallbackBase {

   ShowCommitStepChild(ShowCommitStep parent) {
      this.parent = parent;
   }

   @Override
   public void onComplete() {
      super.onComplete();
      // Only a non-null, non-empty key password leads to the certificate store request with
      // ShowRemoteStep. Otherwise onDone runs right away.
      if (parent.owner.keyPassword != null && !parent.owner.keyPassword.isEmpty()) {
         PasswordStore store = parent.sessionSupplier.getCertificatePassword();
         store.requestAccess(parent.request, new ShowRemoteStep(this, store));
      } else {
         parent.onDone.run();
      }
   }

   final ShowCommitStep parent;
}
