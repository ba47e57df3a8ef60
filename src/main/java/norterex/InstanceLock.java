/*
 * Names and creates a temp folder from vendor, label and a sanitized user name, so different users
 * on one machine get separate folders.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The per-user folder, shared by the program and its updater, that holds the files they use to
 * coordinate one running instance and to tell each other about an update.
 */
public final class InstanceLock {
  private InstanceLock() {
  }

  /**
   * Returns the folder for the given program and vendor in the temp directory, created if missing.
   */
  @NotNull
  public static File create(@NotNull String label, @NotNull String vendor) {
    // Every character other than a letter, digit, underscore, dot or hyphen becomes an underscore,
    // so "a b" becomes "a_b". Without a user.name property the name is "user".
    final String user = System.getProperty("user.name", "user").replaceAll("[^\\w.-]", "_");
    final File dir = new File(System.getProperty("java.io.tmpdir"), vendor + "-" + label + "-" + user);
    if (!dir.isDirectory() && !dir.mkdirs()) {
      // A failed mkdirs is only reported; the folder is returned anyway, and later file access
      // inside it fails.
      System.err.println("Could not create directory \"" + dir.getAbsolutePath() + "\"");
    }
    return dir;
  }
}
