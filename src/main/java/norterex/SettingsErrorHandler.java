/*
 * Two static helpers with different outcomes: a corrupt file is logged as an error with its
 * exception and recorded, while a missing one is only logged.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a settings file that could not be loaded; loading goes on with empty settings.
 */
final class SettingsErrorHandler {
  private SettingsErrorHandler() {
  }

  /**
   * A file that exists but can't be read is logged and added to the failed files, so that the
   * user can be told.
   */
  public static void handleCorruptFile(@NotNull Exception e, @NotNull File file, @NotNull Logger2 log,
                                       @NotNull Set failedFiles) {
    // The exception is passed to the log so its stack trace is kept; failedFiles is a raw Set and
    // receives the File itself.
    log.error("Failed to load " + file, e);
    failedFiles.add(file);
  }

  /**
   * A missing file is no failure: it is written on the next save.
   */
  public static void handleMissingFile(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger2 log) {
    log.info("No settings file " + file + ": " + e.getMessage());
  }
}
