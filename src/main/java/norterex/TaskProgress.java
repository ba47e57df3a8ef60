/*
 * run creates a TaskProgress as the cancel token, optionally opens a modal progress window whose
 * Cancel button trips it, and hands the loader a Flags object that posts status text to that
 * window. The loader runs on the executor; whatever happens, the finally block asks the
 * ParentWindow to dispose the progress window and, unless cancelled, run the loaded result with
 * the window's context.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The progress of one task: a cancel token that the user may trip (when the task allows it, and
 * while the progress is enabled and not closed), and the runner that shows a progress window while a task runs in the background and then applies
 * its result in the parent window.
 */
public final class TaskProgress implements CancelToken, ToggleResource {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.progress");

  private final boolean cancellable;
  private volatile boolean cancelled;
  private volatile boolean enabled = true;
  private volatile boolean closed;

  private TaskProgress(boolean cancellable) {
    this.cancellable = cancellable;
  }

  @NotNull
  public static TaskProgress create(boolean cancellable) {
    return new TaskProgress(cancellable);
  }

  public boolean isCancellable() {
    return cancellable;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  /** A task that may not be cancelled, or no longer, ignores the request. */
  @Override
  public void setCancelled(boolean state) {
    // && binds before ||, so clearing always goes through, while setting needs cancellable,
    // enabled and not closed; e.g. after setEnabled(false), setCancelled(true) is dropped but
    // setCancelled(false) still clears.
    if (cancellable && enabled && !closed || !state) {
      cancelled = state;
    }
  }

  /**
   * Whether a cancel request counts now; a task turns it off while it may not be stopped.
   */
  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * The task has ended: later cancel requests are ignored.
   */
  @Override
  public void close() {
    closed = true;
  }

  /**
   * Runs the loader on the executor. Unless it runs in the background, a progress window titled
   * with the title shows the task's status on the owner's shell, with a Cancel button when the task
   * is cancellable; the window closes when the task ends, and its result is shown in the parent
   * window. Call on the UI thread.
   */
  public static void run(@NotNull final ResultLoader loader, @NotNull Config2 executor, @NotNull String title,
                         boolean background, boolean cancellable, @NotNull final ParentWindow window,
                         @NotNull ActionContext owner) {
    final TaskProgress progress = create(cancellable);
    // In the background no window is made, so status and shell stay null and status updates are
    // dropped.
    final Label status = background ? null : createWindow(owner.getShell(), title, progress);
    final Shell shell = status != null ? status.getShell() : null;
    final Flags flags = new Flags() {
      @Override
      public void setStatusText(final String text) {
        if (status != null && !status.isDisposed()) {
          // Text may come from the executor thread, so it is posted to the label's display thread
          // and the disposal is checked again there.
          status.getDisplay().asyncExec(() -> {
            if (!status.isDisposed()) {
              status.setText(text != null ? text : "");
            }
          });
        }
      }

      @Override
      public void setProgress(long value, long max) {
        if (max > 0) {
          // Long arithmetic before dividing: 3 of 8 gives 300 / 8 = 37%; a max of zero or less
          // shows nothing, avoiding a division by zero.
          setStatusText(value * 100 / max + "%");
        }
      }
    };
    executor.execute(() -> {
      ActionHandler result = null;
      try {
        result = loader.load(flags, progress);
      } catch (Cancellation e) {
        // Cancellation and runtime failures are only logged; the result stays null, so nothing is
        // applied.
        LOG.info("Task cancelled: " + title);
      } catch (RuntimeException e) {
        LOG.error("Task failed: " + title, e);
      } finally {
        // A final copy, since the lambda can't capture result, which is assigned in the try.
        final ActionHandler shown = result;
        window.show(context -> {
          if (shell != null && !shell.isDisposed()) {
            shell.dispose();
          }
          // A result that arrives after the user pressed Cancel is dropped even when the loader
          // finished.
          if (shown != null && !progress.isCancelled()) {
            shown.run(context);
          }
        });
      }
    });
  }

  @NotNull
  private static Label createWindow(@NotNull Shell parent, @NotNull String title, @NotNull final TaskProgress progress) {
    // APPLICATION_MODAL blocks input to the application's other windows while the task runs.
    final Shell shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));
    final Label status = new Label(shell, SWT.NONE);
    status.setText(title);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 360;
    status.setLayoutData(data);
    if (progress.isCancellable()) {
      final Button cancel = new Button(shell, SWT.PUSH);
      cancel.setText("Cancel");
      cancel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
      cancel.addListener(SWT.Selection, event -> {
        progress.setCancelled(true);
        cancel.setEnabled(false);
      });
    }
    shell.pack();
    shell.open();
    return status;
  }
}
