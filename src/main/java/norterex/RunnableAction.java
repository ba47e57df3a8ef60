package norterex;

/** Action that runs the given runnable. */
final class RunnableAction extends AbstractAction
{
    /**
     * The runnable is held as given and runs only when this action runs, which makes its execution
     * wait for that trigger.
     */
    final Runnable action;

    /**
     * Constructs a new instance.
     *
     * @param action the action to perform
     */
    RunnableAction(final Runnable action)
    {
        super();

        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    protected void execute()
    {
        action.run();
    }
}
