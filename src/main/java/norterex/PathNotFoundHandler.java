/*
 * Handler that LogOperation returns when the path does not exist at the start commit. It shows a
 * non-resizable-flagged error dialog naming the path in display form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PathNotFoundHandler implements ActionHandler {
    final LogOperation operation;

    PathNotFoundHandler(LogOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        // The path comes from the operation, so the message names the same path that was looked
        // up.
        Dialogs.showError(
                "Log",
                "Path '" + PathUtils.getDisplayPath(this.operation.path.getPath()) + "' not found.",
                "The specified path does not exist in the repository.",
                false,
                context);
    }
}
