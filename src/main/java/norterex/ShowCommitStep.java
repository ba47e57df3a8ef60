/*
 * First step in a chain of authorization callbacks for the settings panel. It sets the panel's
 * password on the target store and authorizes with ShowCommitStepChild as the next step. Later
 * steps reach this step's fields through their parent references, and onDone runs at the end.
 */
package norterex;

class ShowCommitStep extends CallbackBase {

   ShowCommitStep(
      BitbucketSettingsPanel owner,
      PasswordStore target,
      CredentialSource request,
      Runnable onDone,
      StashSettings sessionSupplier
   ) {
      this.owner = owner;
      this.target = target;
      this.request = request;
      this.onDone = onDone;
      this.sessionSupplier = sessionSupplier;
   }

   @Override
   public void onComplete() {
      // The password is stored before authorize is called, with the next step as its callback.
      target.setPassword(owner.passwordField.getText());
      target.authorize(request, new ShowCommitStepChild(this));
   }

   final PasswordStore target;
   final CredentialSource request;
   final Runnable onDone;
   final StashSettings sessionSupplier;
   final BitbucketSettingsPanel owner;
}
