/*
 * Constant strings, some of which include the application's title.
 */
package norterex;

/**
 * Texts of the license agreement menu item and of the license setup page.
 */
final class LicenseTexts {

  public static final String title = "License Agreement";
  public static final String description = "Shows the license agreement.";

  private LicenseTexts() {
  }

  public static String getConfirmText() {
    return "I accept the license agreement";
  }

  public static String getLinkText() {
    // The anchor tags mark the clickable part, in the markup that an SWT Link takes.
    return "(<a>read it</a>)";
  }

  public static String getStatusText(boolean studio) {
    // Picks the Studio caption when studio is true, and the plain caption otherwise.
    return studio ? "Purchase Studio License" : "Purchase License";
  }

  public static String getFileHint() {
    return "Opens the purchase page in the web browser.";
  }

  public static String getFileLabel() {
    return "License file:";
  }

  public static String getDefaultText() {
    return "Please accept the license agreement and choose how you want to use " + AppInfo.getTitle() + ".";
  }

  /**
   * The page title for the given product name, by default the application's.
   */
  public static String getText(String productName) {
    // A null product name falls back to the application's title, so getText(null) welcomes the
    // user to AppInfo.getTitle().
    return "Welcome to " + (productName != null ? productName : AppInfo.getTitle());
  }
}
