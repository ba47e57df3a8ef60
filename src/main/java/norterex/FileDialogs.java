/*
 * Checks that a target file does not exist, or gets the user's consent, before writing to it.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about local files that come before writing them.
 */
public final class FileDialogs {

  private FileDialogs() {
  }

  /**
   * Runs callback with {@link AbstractAction#OK} when file does not exist yet, else only once the
   * user confirmed to overwrite it; a refusal cancels callback.
   */
  public static void confirmOverwrite(@NotNull File file, @NotNull String title, @Nullable ActionContext context, @NotNull AbstractAction callback) {
    // Existence is checked at call time. A file created after this check is not caught.
    if (!file.exists()) {
      callback.close(AbstractAction.OK);
      return;
    }
    // The full path is passed along with the short message, so the dialog can show which file is
    // meant.
    new ConfirmDialog(title, "The file '" + file.getName() + "' already exists. Do you want to overwrite it?", file.getAbsolutePath(), "Overwrite", true, null, context)
      .open(callback);
  }
}
