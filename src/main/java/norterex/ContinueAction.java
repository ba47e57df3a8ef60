/*
 * Action that runs a stored Runnable when executed; FileOpenSettings uses it as the confirm step
 * of its bulk-open dialog.
 */
package norterex;

class ContinueAction extends AbstractAction {

    final Runnable action;

    final FileOpenSettings owner;

    ContinueAction(FileOpenSettings owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    protected void execute() {
        action.run();
    }
}
