/*
 * Ignores every model event except progress events, on each of which it asks the project state
 * manager to save; the manager registers it when constructed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StateSaveListener implements ModelListener {

    final ProjectStateManager manager;

    StateSaveListener(ProjectStateManager projectStateManager) {
        manager = projectStateManager;
    }

    @Override
    public void fireChanged(@NotNull RepositoryEvent eventData) {
        //do nothing
    }

    @Override
    public void fireNodeChanged(@NotNull ConfigurableItem item) {
        //do nothing
    }

    @Override
    public void fireSubEvent(@NotNull NodeData item) {
        //do nothing
    }

    @Override
    public void fireEvent(@NotNull NodeWithItems item) {
        //do nothing
    }

    @Override
    public void fireProgress(@NotNull RepositoryEvent eventData, @NotNull EventContext progressSink) {
        // save returns at once when project state is disabled or no source is created.
        manager.save();
    }
}
