/*
 * Two report overloads: one logs a warning and adds a failed-file entry, the other only logs an
 * info line.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports why a settings file could not be loaded, so that the caller can go on with defaults:
 * a damaged file is logged and added to the failed files, which the user is told about later;
 * a missing file is normal on a first start and only logged.
 */
public final class SettingsErrorReporter {

  private SettingsErrorReporter() {
  }

  public static void report(@NotNull Exception e, @NotNull File file, @NotNull Logger2 log, @NotNull Set failedFiles) {
    log.warn("Could not read settings from " + file + ": " + e.getMessage(), e);
    failedFiles.add(file);
  }

  /**
   * The overload is chosen at compile time, so a FileNotFoundException held in a variable of type
   * Exception goes to the first report and counts as failed.
   */
  public static void report(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger2 log) {
    log.info("Settings file " + file + " does not exist yet, using defaults.");
  }
}
