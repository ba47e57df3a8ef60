/*
 * Passes a background task's reports to a delegate Flags sink only while the subclass's isReady
 * returns true. reportProgress and reportEntry go through setProgress and setStatusText, so they
 * are gated too. showMessage and finish write to the delegate directly, so neither the waiting
 * message nor the final reset is ever suppressed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The progress sink of a view's background tasks: their status and progress go to the delegate
 * (the status bar) once the view is ready; before that the view's waiting message stays shown.
 * finish clears the message and the progress when a batch of tasks is done.
 */
abstract class ViewRefresherBase implements Flags, ProgressMonitor2 {
    @NotNull
    private final Flags delegate;

    protected ViewRefresherBase(@NotNull Flags delegate) {
        this.delegate = delegate;
    }

    /**
     * Whether the view has loaded, so that task reports may replace its waiting message.
     */
    protected abstract boolean isReady();

    /**
     * Shows the message whether or not the view is ready.
     */
    public void showMessage(String message) {
        delegate.setStatusText(message);
    }

    @Override
    public void setStatusText(String text) {
        // A report that arrives before the view is ready is dropped, not queued, so the first one
        // shown is the first sent after isReady turns true.
        if (isReady()) {
            delegate.setStatusText(text);
        }
    }

    @Override
    public void setProgress(long value, long max) {
        if (isReady()) {
            delegate.setProgress(value, max);
        }
    }

    @Override
    public void reportProgress(long value, long upperBound) {
        setProgress(value, upperBound);
    }

    @Override
    public void reportEntry(long revision, String path, boolean bound, ActionKind kind, long token) {
        // Only the path becomes status text; revision, bound, kind and token are ignored.
        setStatusText(path);
    }

    @Override
    public void finish() {
        // Both writes bypass isReady, so a batch that ends before the view is ready still clears
        // what showMessage put there.
        delegate.setStatusText("");
        delegate.setProgress(0, 0);
    }
}
