/*
 * Decides whether the shortcuts file could be written and logs a warning when it could not.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Checks, once at startup, that customized shortcuts can be kept: their file, or the directory it
 * is to be made in, must be writable, else a warning tells that changes won't be saved.
 */
public final class AcceleratorValidator {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.accelerators");

  private AcceleratorValidator() {
  }

  /** Whether changes to the shortcuts can be saved to the file; a warning is logged if not. */
  public static boolean check(@NotNull File file) {
    // An existing file must be a regular, writable file. For a missing file the parent directory
    // decides: it passes when the parent is missing or writable, and fails only when it has no
    // parent at all. For example, a missing "/x/keys" passes when "/x" is writable.
    final File target = file.exists() ? file : file.getAbsoluteFile().getParentFile();
    final boolean writable = target != null && (file.exists() ? file.isFile() && file.canWrite() : !target.exists() || target.canWrite());
    if (!writable) {
      LOG.warn("Customized keyboard shortcuts can't be saved to " + file.getAbsolutePath());
    }
    return writable;
  }
}
