/*
 * Submits tasks to one executor shared by every runner and keeps a per-runner list of cancel
 * tokens. submit adds a token before handing the task over, the task's own thread removes it when
 * the task ends, and cancel signals every token still listed. The executor must be set through
 * setExecutor before the first submit. A static layout helper for a control with a button bar sits
 * alongside.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Runs cancellable tasks in the background on the program's task executor, which the launcher sets
 * once at startup. Cancelling a runner cancels the tasks it started that are still running.
 */
public class TaskRunner {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.tasks");

  /**
   * Static, so all runners share it; it stays null until setExecutor runs, and until then submit
   * fails with a NullPointerException.
   */
  private static Executor executor;

  /**
   * Tokens of tasks that started and have not yet finished. The list is guarded by its own
   * monitor, because tasks finish on executor threads while cancel may run on another thread.
   */
  private final List<OneShotCancelToken> running = new ArrayList<>();

  public static void setExecutor(@NotNull Executor executor) {
    TaskRunner.executor = executor;
  }

  public void submit(@NotNull final CancellableTask task) {
    final OneShotCancelToken token = OneShotCancelToken.create(true);
    synchronized (running) {
      // The token is added before execute, so a cancel issued right after submit already reaches
      // this task.
      running.add(token);
    }

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          task.run(token);
        }
        catch (Cancellation e) {
          LOG.debug("Task '" + task.getName() + "' cancelled");
        }
        finally {
          // Runs however the task ends, so a finished task's token is never signalled later and
          // the list doesn't grow.
          synchronized (running) {
            running.remove(token);
          }
        }
      }
    });
  }

  public void cancel() {
    // Holding the lock keeps finishing tasks from removing tokens while the loop walks the list.
    synchronized (running) {
      for (OneShotCancelToken token : running) {
        token.cancel();
      }
    }
  }

  /**
   * Lays out a control that fills its parent with a button bar at its right.
   */
  public static void attachButtonBar(@NotNull Control control, @NotNull Control buttonBar) {
    final Composite parent = control.getParent();
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    // Replaces whatever layout the parent had. GridLayout places children in creation order, so
    // control must come before buttonBar among the parent's children to get the left column.
    parent.setLayout(layout);
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
  }
}
