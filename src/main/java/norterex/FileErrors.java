/*
 * Logs a file that failed to load. Which overload runs depends on the static type of the exception
 * at the call site.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a settings file that could not be loaded. A file that exists but cannot be read is
 * added to the failed files, so that the user can be told; a missing file is only logged, as on
 * a first start.
 */
public final class FileErrors {

  private FileErrors() {
  }

  public static void handle(@NotNull Exception e, @NotNull File file, @NotNull Logger2 log, @NotNull Set failedFiles) {
    log.error("Failed to load " + file.getAbsolutePath(), e);
    // Any file passed here is added, whatever the exception. A FileNotFoundException whose static
    // type is Exception lands here too.
    failedFiles.add(file);
  }

  public static void handle(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger2 log) {
    // Logged at info level and never added to a set.
    log.info("File " + file.getAbsolutePath() + " not found: " + e.getMessage());
  }
}
