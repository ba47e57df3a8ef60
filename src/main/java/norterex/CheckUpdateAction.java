/*
 * Action that hands a CheckNewerBuildTask to the event bus task queue, so the check runs there
 * rather than inside execute.
 */
package norterex;

class CheckUpdateAction extends ActionItem {
    final EventBus owner;
    final HttpSettings context;
    final ActionContext parent;

    CheckUpdateAction(final EventBus owner, final HttpSettings context, final ActionContext parent) {
        this.owner = owner;
        this.context = context;
        this.parent = parent;
    }

    @Override
    protected void execute() {
        owner.taskQueue.execute(new CheckNewerBuildTask(this));
    }
}
