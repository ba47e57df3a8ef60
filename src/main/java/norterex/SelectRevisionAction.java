/*
 * Menu item bound to one revision object of a repository model. Executing it passes that revision
 * to the model's selectRevision, with no checks of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows one of the working copy's two revisions in the editor.
 */
final class SelectRevisionAction extends ActionItem
{
    @NotNull
    private final RepositoryModel model;
    private final Object revision;

    SelectRevisionAction(@NotNull RepositoryModel model, Object revision) {
        this.model = model;
        this.revision = revision;
    }

    @Override
    protected void execute() {
        model.selectRevision(revision);
    }
}
