/*
 * Builds an HgExecutor for the file and configuration, treats a null value from it as a failed
 * version check, and otherwise has it log its version information.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that a file is a Mercurial executable that can be used, as GitExecutableVerifier does
 * for Git.
 */
public final class ExecutableValidator {
  private ExecutableValidator() {
  }

  /**
   * Throws when the executable does not report a Mercurial version; otherwise logs its version and
   * configuration.
   *
   * @param context the action context of the check; may be null
   */
  public static void validateExecutable(@NotNull File executable, @NotNull Config2 config, @Nullable ActionContext context) throws ProcessException {
    final HgExecutor executor = new HgExecutor(executable, config);
    // A null getValue() counts as no version reported; the exception carries a short title and a
    // longer text naming the file.
    if (executor.getValue() == null) {
      throw new ProcessException("Mercurial executable is not valid.",
                                 "'" + executable + "' seems to be no valid Mercurial executable: 'hg --version' did not report a Mercurial version.");
    }
    executor.logVersionInfo();
  }
}
