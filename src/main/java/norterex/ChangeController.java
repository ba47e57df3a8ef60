/*
 * Adapts the generic refresh command to this page by handing out a new RevisionFinder, built from
 * the workspace actions and the page's shell, for every row, operation or request key it is asked
 * for.
 */
package norterex;

class ChangeController extends RefreshCommand {
    final WorkspaceActions workspaceActions;
    final Repository2 owner;

    ChangeController(Repository2 owner,
                     ConsoleView outputModel,
                     ParentWindow parentWindow,
                     PathChangeListener refreshListener,
                     BackgroundTaskRunner scheduler,
                     ModelManager view,
                     TriggerManager statusManager,
                     ConfigListener configListener,
                     WorkspaceActions context) {
        super(outputModel, parentWindow, refreshListener, scheduler, view, statusManager, configListener);
        this.owner = owner;
        this.workspaceActions = context;
    }

    /**
     * The request key is not read; each call builds a new finder rather than reusing one.
     */
    protected PrioritizedSessionFactory createRowDetails(final ResourceOpener requestKey) {
        return new RevisionFinder(workspaceActions, owner.getShell());
    }

    @Override
    protected PrioritizedSessionFactory createOperationKey(final CommandExecutor busy) {
        return new RevisionFinder(workspaceActions, owner.getShell());
    }

    @Override
    protected Object createRequestKey(final ResourceOpener requestKey) {
        return createRowDetails(requestKey);
    }
}
