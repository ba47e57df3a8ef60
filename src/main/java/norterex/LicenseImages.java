/*
 * Fixed caption and message strings, some of which name the application's title.
 */
package norterex;

/**
 * Captions of the license registration links and buttons, and the texts for a license file that
 * could not be saved.
 */
final class LicenseImages {

  private LicenseImages() {
  }

  /**
   * The link caption: registering a license that is eligible for an update, or purchasing one.
   */
  public static String icon(boolean register) {
    return register ? "Register Update" : "Purchase Update";
  }

  /**
   * With a license at hand its update is offered, else a new license.
   */
  public static String nameFor(boolean hasLicense) {
    // icon(false) and nameFor(true) both give "Purchase Update", so the two flags mean different
    // things.
    return hasLicense ? "Purchase Update" : "Purchase License";
  }

  public static String getCaption() {
    return "Register";
  }

  public static String getDescription() {
    return "Registers " + AppInfo.getTitle() + " with a license file.";
  }

  public static String errorTitle() {
    return "Failed to save the license file.";
  }

  public static String errorMessage(String reason) {
    // A null reason falls back to the general write-failure text; any other reason, even an empty
    // one, is shown as given.
    return reason != null ? reason : "The license file could not be written.";
  }
}
