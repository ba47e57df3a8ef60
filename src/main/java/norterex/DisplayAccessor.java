/*
 * Exposes the UI services of a Repository2 as an ExtensionsRequest. The cache is the repository's
 * revisionController. The parent window and action context come from its taskProblemSink, and the
 * display comes from the dialog owner's shell.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

import org.jetbrains.annotations.NotNull;

final class DisplayAccessor implements ExtensionsRequest {
    final Repository2 repository;

    @NotNull
    @Override
    public Cache getCache() {
        return this.repository.revisionController;
    }

    @NotNull
    @Override
    public ParentWindow getParentWindow() {
        return this.repository.taskProblemSink;
    }

    @NotNull
    @Override
    public ActionContext getActionContext() {
        return this.repository.taskProblemSink.getDialogOwner();
    }

    @NotNull
    @Override
    public Display getDisplay() {
        return this.repository.taskProblemSink.getDialogOwner().getShell().getDisplay();
    }

    private DisplayAccessor(final Repository2 repository) {
        this.repository = repository;
    }

    /**
     * The AccessMarker is ignored; only the repository is kept.
     */
    DisplayAccessor(final Repository2 repository, final AccessMarker accessMarker) {
        this(repository);
    }
}
