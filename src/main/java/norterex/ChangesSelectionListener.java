/*
 * Model listener that queues an asynchronous presenter refresh for event, sub-event and
 * node-changed notifications, and ignores change and progress notifications. Since refreshAsync
 * rejects the SWT thread, the notifications it handles must arrive on another thread.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ChangesSelectionListener implements ModelListener {


     ChangesSelectionListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }
    final ChangesPresenter presenter;

    @Override
    public void fireChanged(@NotNull RepositoryEvent repositoryevent) {
    }

    public void onChanged(@NotNull DirectoryChange dirchange) {
        presenter.refreshAsync();
    }

    @Override
    public void fireEvent(@NotNull NodeWithItems progressevent) {
        presenter.refreshAsync();
    }

    @Override
    public void fireProgress(@NotNull RepositoryEvent repositoryevent, @NotNull EventContext eventcontext) {
    }

    @Override
    public void fireNodeChanged(ConfigurableItem finishevent) {
        // The item is cast to a directory change before the refresh is queued.
        onChanged((DirectoryChange) finishevent);
    }

    @Override
    public void fireSubEvent(@NotNull NodeData event) {
        presenter.refreshAsync();
    }


}
