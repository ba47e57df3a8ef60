/*
 * Resets the working-change state of the writer's owner when it is run, reaching the owner through
 * the writer it was built with.
 */
package norterex;

/**
 * Runs on the SWT thread after the editor wrote the working-tree file: marks the working tree
 * clean, so the editor's own write does not count as a new change.
 */
class DeferredRefreshRunnable implements Runnable
{
    final IndexFileWriter writer;

    DeferredRefreshRunnable(final IndexFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        this.writer.owner.state.workingChanged.reset();
    }
}
