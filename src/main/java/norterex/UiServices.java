/*
 * Declares the license store's operations: preparing a settings directory, checking and migrating
 * license files, and giving the current License, plus one shared date format constant.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The license store as the application sees it: where license files live, the license in force,
 * and moving a license over from an earlier version's settings.
 */
public interface UiServices {
  /**
   * The format for license dates shown to the user.
   */
  DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * Makes sure that the license store may use the given settings directory.
   */
  void ensureDirectory(@NotNull File directory);

  boolean isPresent(@NotNull File licenseFile);

  /**
   * Takes over the license of an earlier version from the given file.
   */
  void migrate(@NotNull File licenseFile) throws IOException, LicenseFormatException;

  License getLicense();
}
