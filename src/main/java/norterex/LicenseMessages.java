/*
 * Supplies user-facing text and links for the license restart and exit prompts. The URLs are built
 * by appending the caller's parameters as given, with no encoding.
 */
package norterex;

public final class LicenseMessages {

   public static String exitNow() {
      return "Exit Now";
   }

   public static String restartNow() {
      return "Restart Now";
   }

   public static String exitLater() {
      return "Exit Later";
   }

   public static String purchaseUrl(String param) {
      return "http://www.vendor.example/product/purchase?" + param;
   }

   public static String updateUrl(String param, String param2) {
      // The '&' is a char, so string concatenation appends it as the character itself. For
      // example, "a" and "b" give "...licenseFile=a&b".
      return "http://www.vendor.example/product/purchase-update?licenseFile=" + param + '&' + param2;
   }

   public static String restartRequiredMessage() {
      return AppInfo.getTitle() + " has to be restarted for the license changes to take effect.";
   }

   /**
    * On non-Mac platforms the formatted exit action is inserted before the period. There the
    * result is "You can do that now or later by using X.", while on Mac it is "You can do that now
    * or later.".
    */
   public static String laterHint(TextFormatter formatter) {
      StringBuilder b = new StringBuilder();
      b.append("You can do that now or later");
      if (!Platform.isMac()) {
         b.append(" by using ");
         b.append(formatter.format(ActionKeys.EXIT));
      }

      b.append(".");
      return b.toString();
   }
}
