/*
 * Shows an SWT directory dialog over the caller's shell and reports the chosen directory through a
 * completion handler; a cancel reports nothing.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Asks the user for a directory, starting at a given one, and hands the chosen directory to a
 * handler; nothing is handed on when the user cancels.
 */
final class LocationPrompt {
  private LocationPrompt() {
  }

  public static void show(@NotNull File initial, @NotNull String message, @NotNull ActionContext parent,
                          @NotNull CompletionHandler2<File> handler) {
    final DirectoryDialog dialog = new DirectoryDialog(parent.getShell());
    dialog.setMessage(message);
    File start = initial;
    // The old location may be gone; the dialog starts at its nearest existing parent.
    while (start != null && !start.isDirectory()) {
      start = start.getParentFile();
    }
    // If no ancestor is an existing directory, the dialog keeps its own default start folder.
    if (start != null) {
      dialog.setFilterPath(start.getAbsolutePath());
    }
    // open blocks until the user closes the dialog, and returns null on cancel.
    final String chosen = dialog.open();
    if (chosen != null) {
      handler.complete(new File(chosen));
    }
  }
}
