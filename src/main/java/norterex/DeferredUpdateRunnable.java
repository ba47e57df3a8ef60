/*
 * Clears the closing flag of the writer's owner and then runs its continuation. The order lets the
 * continuation see the editor as no longer closing.
 */
package norterex;

/**
 * Runs on the SWT thread once the saved state has been applied: the editor leaves its closing
 * state and the continuation waiting for the save runs.
 */
class DeferredUpdateRunnable implements Runnable
{
    final IndexFileWriter writer;

    DeferredUpdateRunnable(final IndexFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        this.writer.owner.state.setClosing(false);
        this.writer.owner.continuation.run();
    }
}
