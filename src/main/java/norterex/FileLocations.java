/*
 * Holds the default starting folder for repository choosers.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Default places in the local file system.
 */
final class FileLocations {

  private FileLocations() {
  }

  /** The folder offered first for repositories: the user's home. */
  @NotNull
  static File getDefault() {
    // A new File on every call, built from ConfigReader.homeDir.
    return new File(ConfigReader.homeDir);
  }
}
