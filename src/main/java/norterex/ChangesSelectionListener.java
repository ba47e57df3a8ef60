package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Repository events that change directories or progress trigger a deferred refresh from a
 * background thread.
 */
class ChangesSelectionListener implements EventListener {


     ChangesSelectionListener(ChangesPresenter presenter) {
        this.presenter = presenter;
    }
    final ChangesPresenter presenter;

    @Override
    public void handleRepository(@NotNull RepositoryEvent repositoryevent) {
    }

    /**
     * Ignores the argument and only schedules a refresh.
     */
    public void onChanged(@NotNull DirectoryChange dirchange) {
        presenter.refreshAsync();
    }

    @Override
    public void handleProgress(@NotNull ProgressEvent progressevent) {
        presenter.refreshAsync();
    }

    @Override
    public void handleRepositoryContext(@NotNull RepositoryEvent repositoryevent, @NotNull EventContext eventcontext) {
    }

    @Override
    public void handleFinish(FinishEvent finishevent) {
        // Assumes every finish event is also a DirectoryChange, or the cast throws.
        onChanged((DirectoryChange) finishevent);
    }


}
