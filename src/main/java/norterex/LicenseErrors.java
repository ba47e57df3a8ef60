/*
 * Fixed title and message for a license file that could not be read; the message names the
 * application's title.
 */
package norterex;

/**
 * Texts for a license file that could not be read at all.
 */
final class LicenseErrors {

  private LicenseErrors() {
  }

  public static String title() {
    return "Failed to read the license file.";
  }

  public static String message() {
    return "Please make sure the file is a readable " + AppInfo.getTitle() + " license file.";
  }
}
