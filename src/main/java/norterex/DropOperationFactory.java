/*
 * Turns the handler's collected actions into the executor that runs on the UI side. Each action is
 * treated as a ChildrenProvider and expanded into its items, and the combined list goes to a
 * DropExecutor. The run arguments other than ownerWindow are not used here.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Factory that collects all children operations into new master drop operation.
 */
class DropOperationFactory
    implements ResourceOpener<RepositoryOpener>
{
    final List actions;
    final CommitDropHandler owner;

    DropOperationFactory(CommitDropHandler owner, List actions) {
        this.owner = owner;
        this.actions = actions;
    }

    @NotNull
    public ActionHandler run(
        @NotNull final RepositoryOpener repositoryOpener,
        @NotNull final Flags flags,
        @NotNull CancelToken cancelToken,
        @NotNull ActionContext ownerWindow)
    {
        final List allActions = new ArrayList();

        /*
         * Collect the items of all actions.
        */
        final List singleActions = new ArrayList(actions);
        for (final Iterator it = singleActions.iterator(); it.hasNext();) {
            // Every collected entry is cast to ChildrenProvider, so each must implement it; an
            // AbstractDropAction contributes just itself.
            final ChildrenProvider action = (ChildrenProvider) it.next();
            allActions.addAll(action.getItems());
        }
        return new DropExecutor(this, allActions);
    }
}
