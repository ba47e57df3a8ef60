/*
 * Dialog action that runs the Runnable given at construction when executed.
 */
package norterex;

class RunnableTask2 extends AbstractAction {
    final LogCommitAction owner;
    final Runnable action;

    RunnableTask2(LogCommitAction _owner, Runnable _action) {
        owner = _owner;
        action = _action;
    }

    @Override
    protected void execute() {
        action.run();
    }
}
