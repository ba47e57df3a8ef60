/*
 * Checks for disposal first, then compares the display's thread with the caller's to choose
 * between running inline and asyncExec.
 */
package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs work on the UI thread of the application's display: directly when called there, else
 * queued to the display. A restart runs the exit action there too, once the events queued before
 * it are handled; work handed in after the display is gone is dropped.
 */
public final class DisplayExecutor implements Executor, RestartHandler {
  private static final Logger2 LOG = LoggerFactory.getLogger(DisplayExecutor.class.getName());

  @NotNull
  private final Display display;

  /**
   * @param toolsMenu the tools menu made with it on the UI thread; the executor needs only the
   *                  display.
   */
  public DisplayExecutor(@NotNull MenuContribution toolsMenu, @NotNull Display display) {
    this.display = display;
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }

  @Override
  public void execute(@NotNull Runnable command) {
    // SWT rejects work posted to a disposed display, so the command is logged and skipped instead.
    if (display.isDisposed()) {
      LOG.warn("Display disposed, dropped " + command);
      return;
    }
    if (display.getThread() == Thread.currentThread()) {
      // Inline, the command has finished before execute returns.
      command.run();
    }
    else {
      display.asyncExec(command);
    }
  }

  @Override
  public void restart(@NotNull Runnable exitAction) {
    if (!display.isDisposed()) {
      // asyncExec appends to the display's queue, so the exit action runs after runnables already
      // posted; on a disposed display it is dropped without a log.
      display.asyncExec(exitAction);
    }
  }
}
