package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Saves project state on every progress event and ignores all other repository events.
 */
class StateSaveListener implements RepositoryEventListener {

    final ProjectStateManager manager;

    StateSaveListener(ProjectStateManager projectStateManager) {
        manager = projectStateManager;
    }

    @Override
    public void onChanged(@NotNull RepositoryEvent eventData) {
        //do nothing
    }

    @Override
    public void onSubEvent(@NotNull NodeData item) {
        //do nothing
    }

    @Override
    public void onEvent(@NotNull NodeWithItems item) {
        //do nothing
    }

    @Override
    public void onProgress(@NotNull RepositoryEvent eventData, @NotNull EventContext progressSink) {
        // A save happens on each progress callback, so saves can be frequent.
        manager.save();
    }
}
