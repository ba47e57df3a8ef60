/*
 * Third step, which sets the key password on the certificate store and authorizes with the last
 * step as callback.
 */
package norterex;

class ShowRemoteStep extends CallbackBase {

   ShowRemoteStep(ShowCommitStepChild parent, PasswordStore target) {
      this.parent = parent;
      this.target = target;
   }

   @Override
   public void onComplete() {
      // The panel and the request are reached through two parent links back to ShowCommitStep.
      target.setPassword(parent.parent.owner.keyPassword.getText());
      target.authorize(parent.parent.request, new ShowRemoteStepChild(this));
   }

   final ShowCommitStepChild parent;
   final PasswordStore target;
}
