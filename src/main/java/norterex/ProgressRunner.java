/*
 * Each task goes through TaskProgress.run with this runner as its parent window, so results come
 * back through show. show posts the handler to the SWT UI thread. The disposed flag is checked
 * twice: before a task starts, and again on the UI thread just before a result is applied, so
 * nothing reaches the wizard after dispose.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the setup wizard's tasks (searches and verifications) on the executor, with a progress
 * window on the wizard while they run, and applies their results in the wizard. Once disposed,
 * with the wizard closed, it starts no more tasks and drops the results of those still running.
 */
public final class ProgressRunner implements ParentWindow {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.progress");

    @NotNull
    private final GitSetupWizard owner;
    private final boolean background;
    @NotNull
    private final Config2 executor;
    /**
     * Volatile because dispose writes it while callers and runnables posted to the UI thread read
     * it.
     */
    private volatile boolean disposed;

    public ProgressRunner(@NotNull GitSetupWizard owner, boolean background, @NotNull Config2 executor) {
        this.owner = owner;
        this.background = background;
        this.executor = executor;
    }

    /**
     * Runs the loader, showing the title while it runs; the message tells what the task does and
     * goes to the log.
     */
    public void runWithProgress(@NotNull String title, @NotNull String message, @NotNull ResultLoader loader) {
        // A task requested after dispose is only logged, never handed to the executor.
        if (disposed) {
            LOG.warn("Not started after the wizard closed: " + title);
            return;
        }
        LOG.info(title + ": " + message);
        TaskProgress.run(loader, executor, title, background, true, this, owner.getActionContext());
    }

    public void dispose() {
        disposed = true;
    }

    @NotNull
    @Override
    public ActionContext getDialogOwner() {
        return owner.getActionContext();
    }

    @Override
    public void show(@NotNull final ActionHandler handler) {
        // The wizard's shell may be gone by now, so the default display applies the result.
        Display.getDefault().asyncExec(() -> {
            if (!disposed) {
                handler.run(owner.getActionContext());
            }
        });
    }
}
