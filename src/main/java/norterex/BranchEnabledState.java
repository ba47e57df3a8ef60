/*
 * Action that starts the new-branch flow for the single selected working copy. include needs a
 * selection, and matchBridge enables the action unless the branch state is modified outside a
 * merge. Running it registers a NewBranchHandler with the request cache.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BranchEnabledState extends ExtensionAwareAction {
    public BranchEnabledState(@NotNull ChangesPresenter panel, @NotNull ExtensionsRequest request) {
        super(panel, request);
        panel.addListener(this);
    }

    protected boolean hasTarget(@NotNull ChangesPresenter presenter) {
        return presenter.getSingleSelected() != null;
    }

    protected boolean isEnabled(@NotNull ChangesPresenter presenter) {
        RepoStatus status = presenter.getBranchState();
        // For example, a modified state still allows the action while a merge is in progress.
        return !status.isModified() || status.isMerging();
    }

    protected void execute(@NotNull ChangesPresenter presenter) {
        // Relies on include having required a selected working copy; without one, notNull fails.
        WorkingCopy workingCopy = Preconditions.notNull(presenter.getSingleSelected());
        // For an empty repository the action stops before anything is registered.
        if(!this.checkRepositoryNotEmpty(workingCopy, this.request.getActionContext())) {
            return;
        }

        Cache queue = this.request.getCache();
        queue.register(new NewBranchHandler(workingCopy, queue, this.request.getActionContext()));
    }

    @Override
    protected boolean include(Ancestor object) {
        return this.hasTarget((ChangesPresenter) object);
    }

    @Override
    protected boolean matchBridge(Object object) {
        return this.isEnabled((ChangesPresenter) object);
    }

    @Override
    protected void onItemSelected(Object object) {
        this.execute((ChangesPresenter) object);
    }
}
