package norterex;

/**
 * Adapts a Runnable to an action. execute() only runs the wrapped action.
 */
class RunnableTask2 extends AbstractAction {
    final CommitAction2 owner;
    final Runnable action;

    RunnableTask2(CommitAction2 _owner, Runnable _action) {
        owner = _owner;
        action = _action;
    }

    @Override
    protected void execute() {
        action.run();
    }
}
