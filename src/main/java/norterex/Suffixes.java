/*
 * Builds a per-user file name part from the system user name.
 */
package norterex;

/**
 * File name parts that keep the files of different users of one machine apart.
 */
public final class Suffixes {

  private Suffixes() {
  }

  /**
   * The name of the user running the program, with the characters a file name can't hold
   * replaced by '_'.
   */
  public static String getUserSuffix() {
    final String user = System.getProperty("user.name", "");
    // Example: "j doe" becomes "j_doe"; when user.name is unset the result is empty.
    return user.replaceAll("[^A-Za-z0-9._-]", "_");
  }
}
