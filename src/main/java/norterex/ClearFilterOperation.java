/*
 * Task that clears a selection filter by applying an empty selection to the controller. It gives
 * no follow-up handler.
 */
package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ClearFilterOperation extends RepositoryTask {
    @NotNull
    private final SelectionController filter;

    public ClearFilterOperation(@NotNull SelectionController filter, @NotNull ParentWindow parentWindow) {
        super(parentWindow);
        this.filter = filter;
    }

    @Nullable
    @Override
    protected ActionHandler execute(@NotNull Flags executionFlag, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws ProcessException {
        clearFilter();
        // A null handler means nothing further runs after the filter is cleared.
        return null;
    }

    public void clearFilter() throws ProcessException {
        // The true flag is passed with the empty list; clearFilter can also be called directly,
        // outside the task.
        filter.applyChanges(Collections.emptyList(), true);
    }
}
