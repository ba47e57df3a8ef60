package norterex;

import org.eclipse.swt.widgets.Display;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the repository's cache, window, context and display as an ExtensionsRequest.
 */
final class DisplayAccessor implements ExtensionsRequest {
    final Repository2 repository;

    @NotNull
    @Override
    public Cache getCache() {
        final Cache cache = this.repository.revisionController;
        return cache;
    }

    @NotNull
    @Override
    public ParentWindow getParentWindow() {
        // The problem sink doubles as the parent window.
        final TaskProblemSink problemSink = this.repository.taskProblemSink;
        return problemSink;
    }

    @NotNull
    @Override
    public ActionContext getActionContext() {
        final ActionContext context = this.repository.taskProblemSink.getDialogOwner();
        return context;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        final Display display = this.repository.taskProblemSink.getDialogOwner().getShell().getDisplay();
        return display;
    }

    private DisplayAccessor(final Repository2 repository) {
        this.repository = repository;
    }

    /**
     * The marker is unused; it only selects this constructor.
     */
    DisplayAccessor(final Repository2 repository, final AccessMarker accessMarker) {
        this(repository);
    }
}
