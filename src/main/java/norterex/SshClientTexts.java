/*
 * Supplies the fixed English labels for the SSH client choice; only the bundled-client name
 * varies, embedding AppInfo.getTitle().
 */
package norterex;

public final class SshClientTexts {
   public static String getTitle() {
      return "SSH Client";
   }

   public static String getDescription() {
      return "If you are using SSH to connect to other Git repositories, select what SSH client to use.";
   }

   /**
    * Appends the preferences note to the base description, separated by one space.
    */
   public static String getDescriptionWithNote() {
      return getDescription() + " You can change it later in the Preferences.";
   }

   public static String getSystemClientName() {
      return "Use system SSH client";
   }

   public static String getBundledClientName() {
      return "Use " + AppInfo.getTitle() + " as SSH client";
   }

   public static String getClientCons() {
      return "easy to set up and use, supports public key and password authentication";
   }

   public static String getClientPros() {
      return "may be harder to configure and use for new users, but is more flexible";
   }
}
