/*
 * Wraps a Runnable as an action. execute runs the wrapped Runnable on whichever thread calls it.
 */
package norterex;

class RunnableTask
    extends AbstractAction
{
    final CommitMoveList owner;
    final Runnable runnable;

    RunnableTask(final CommitMoveList owner, final Runnable runnable)
    {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    protected void execute()
    {
        runnable.run();
    }
}
