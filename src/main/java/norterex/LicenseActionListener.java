/*
 * Handles the answer to the license-change dialog. A result of 2 restarts through the
 * registration's restart handler with the apply action; any other result runs the fallback and
 * shows a message.
 */
package norterex;

class LicenseActionListener implements DialogOption {
   final Runnable applyAction;
   final Runnable fallbackAction;
   final LicenseRegistration owner;

   LicenseActionListener(LicenseRegistration owner, Runnable applyAction, Runnable fallbackAction) {
      this.owner = owner;
      this.applyAction = applyAction;
      this.fallbackAction = fallbackAction;
   }

   @Override
   public void onResult(int result) {
      if (result == 2) {
         this.owner.dialogs.restart(this.applyAction);
      } else {
         this.fallbackAction.run();
         this.owner.messages.show("The changed license file information should be applied now.");
      }

   }
}
