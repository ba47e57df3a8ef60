/*
 * Supplies the texts, the license text source and the license file handler for the registration
 * dialog, and asks for a restart when the license changes. onLicenseChanged builds a question
 * dialog whose confirm label depends on whether the application can restart. It hands the answer
 * to a LicenseActionListener, which reaches back into this object's restart handler and
 * application control. The file handler is a LicenseUpdateChecker, built once in the constructor
 * from the given store.
 */
package norterex;

final class LicenseRegistration implements Clipboard2 {
   private final LicenseTextSource licenseStore;
   private final TextFormatter licenseFile;
   /**
    * Package-visible so that LicenseActionListener can call restart on it.
    */
   final RestartHandler dialogs;
   /**
    * Package-visible so that LicenseActionListener can show its message through it.
    */
   final ApplicationControl messages;
   private final LicenseFileHandler panel;

   public LicenseRegistration(TextFormatter licenseFile, LicenseTextSource licenseStore, RestartHandler trialExpiry, LicenseStore store, ApplicationControl cloneHoster) {
      this.licenseStore = licenseStore;
      this.licenseFile = licenseFile;
      this.dialogs = trialExpiry;
      this.messages = cloneHoster;
      // Built once here, so getLicenseFileHandler returns the same checker on every call.
      this.panel = new LicenseUpdateChecker(store);
   }

   @Override
   public LicenseFileHandler getLicenseFileHandler() {
      LicenseFileHandler panel = this.panel;
      if (panel == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return panel;
      }
   }

   @Override
   public String getTitle() {
      return "Register " + AppInfo.getTitle();
   }

   @Override
   public String getDescription() {
      return "To use " + AppInfo.getTitle() + " for commercial usage after the evaluation period, you have to purchase a " + AppInfo.getTitle() + " license.";
   }

   @Override
   public String getInstructions() {
      return "After purchase you have received an e-mail with an attached license file. Save the license file on your disk and select it below.";
   }

   @Override
   public LicenseTextSource getLicenseTextSource() {
      return this.licenseStore;
   }

   @Override
   public void onLicenseChanged(String title, ActionContext context, Runnable fallbackAction) {
      // The confirm button offers a restart when the application can restart itself, and an exit
      // otherwise.
      String confirmLabel = this.messages.canRestart() ? LicenseMessages.restartNow() : LicenseMessages.exitNow();
      // The exit action is only passed on here; the listener gives it to the restart handler when
      // the result is 2.
      Runnable applyAction = this.messages.getExitAction();
      new ConfirmDialog(DialogKind.QUESTION, title, LicenseMessages.restartRequiredMessage(), LicenseMessages.laterHint(this.licenseFile), confirmLabel, LicenseMessages.exitLater(), true, null, context).show(new LicenseActionListener(this, applyAction, fallbackAction));
   }
}
