package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The application's requests to open things: a file or folder given to the program, a file's
 * content or log, and a URI handed in from outside.
 */
public interface OpenRequestHandler {
  /**
   * Opens the file, or the repository of the folder; runs on the SWT thread.
   */
  void openOrShowFile(@NotNull File file, boolean isDirectory);

  /**
   * Shows the file's content or log for the target; runs on the SWT thread.
   */
  void showFile(@NotNull RepositoryFile entry, @NotNull LogTarget target, @NotNull ChangeQueue queue, @NotNull ParentWindow parent);

  /**
   * Opens what the URI names; runs off the SWT thread.
   */
  void openUri(String uri);
}
