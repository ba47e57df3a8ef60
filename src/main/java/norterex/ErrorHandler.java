/*
 * Logs a caught exception as a warning and shows its message in an error dialog under the
 * application title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows an error that an action catches to the user instead of passing it on, so that the window
 * it came from stays open.
 */
public final class ErrorHandler {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.errors");

  private ErrorHandler() {
  }

  public static void handle(@NotNull Exception e, @Nullable ActionContext context) {
    LOG.warn(e.getMessage(), e);
    // A null message falls back to the class name, e.g. "NullPointerException", so the dialog
    // still has text.
    final String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    Dialogs.showError(AppInfo.getTitle(), message, null, false, context);
  }
}
