/*
 * Turns the app root into a file URI for license.html.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Locates the license agreement that ships in the installation directory.
 */
final class LicenseFactory {

  private LicenseFactory() {
  }

  /**
   * The address of the license agreement, for the browser.
   */
  @NotNull
  public static String create(@NotNull Listener2 directories) {
    // toURI makes the path absolute and escapes it, so a space becomes %20 in the address.
    return new File(directories.getAppRoot(), "license.html").toURI().toString();
  }
}
