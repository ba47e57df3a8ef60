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
    public RepositoryCache getCache() {
        final RepositoryCache cache = this.repository.cache;
        return cache;
    }

    @NotNull
    @Override
    public EventDispatcher getParentWindow() {
        // The problem sink doubles as the parent window.
        final TaskProblemSink problemSink = this.repository.problemSink;
        return problemSink;
    }

    @NotNull
    @Override
    public ActionContext getActionContext() {
        final ActionContext context = this.repository.problemSink.getDialogOwner();
        return context;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        final Display display = this.repository.getServices().getDisplay();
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
