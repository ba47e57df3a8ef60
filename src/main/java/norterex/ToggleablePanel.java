/*
 * Builds a two-row composite, with the status line above a progress bar and a Cancel button, and
 * drives it through runTask. The task runs on the executor while its Flags post status and
 * progress back to the UI thread, and a finally block posts the reset. The running field holds the
 * current TaskProgress and is touched only on the UI thread, which keeps runs to one at a time.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The part of a wizard page that runs the page's repository task, such as a clone or a
 * connectivity check: a status line, a progress bar and a Cancel button, hidden while no task runs
 * unless the panel is shown from the start. The task runs on the executor, one at a time; once it
 * ends, its result is shown in the wizard.
 */
final class ToggleablePanel extends AbstractPanel {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.progress");

  private final boolean visible;
  @NotNull
  private final WizardPage page;
  @NotNull
  private final PanelHost wizard;
  @NotNull
  private final Config2 executor;
  private Composite control;
  private Label status;
  private ProgressBar progressBar;
  private Button cancelButton;
  @Nullable
  private TaskProgress running;

  /**
   * @param visible whether the panel shows also while no task runs
   */
  ToggleablePanel(boolean visible, @NotNull WizardPage page, @NotNull PanelHost wizard, @NotNull Config2 executor) {
    this.visible = visible;
    this.page = page;
    this.wizard = wizard;
    this.executor = executor;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    // createControl must run before runTask and setShown, which use these widgets.
    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);
    status = new Label(control, SWT.NONE);
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    progressBar = new ProgressBar(control, SWT.HORIZONTAL);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancelButton = new Button(control, SWT.PUSH);
    cancelButton.setText("Cancel");
    cancelButton.addListener(SWT.Selection, event -> {
      if (running != null) {
        // Cancel only sets the flag and disables the button. The panel stays until the task
        // returns, and a cancelled task's result is not run.
        running.setCancelled(true);
        cancelButton.setEnabled(false);
      }
    });
    setShown(visible, false);
    return control;
  }

  /**
   * Starts the task, unless one still runs; call on the UI thread, after createControl.
   */
  @Override
  public void runTask(@NotNull final RepositoryTask task) {
    if (running != null) {
      LOG.warn("A task still runs on the page " + page.getTitle());
      return;
    }
    final TaskProgress progress = TaskProgress.create(true);
    running = progress;
    final Display display = control.getDisplay();
    status.setText("");
    progressBar.setSelection(0);
    setShown(true, true);
    final Flags flags = new Flags() {
      @Override
      public void setStatusText(final String text) {
        // Updates are posted with asyncExec because the task calls in from an executor thread; the
        // disposed check covers a window closed in the meantime.
        display.asyncExec(() -> {
          if (!status.isDisposed()) {
            status.setText(text != null ? text : "");
          }
        });
      }

      @Override
      public void setProgress(final long value, final long max) {
        display.asyncExec(() -> {
          if (!progressBar.isDisposed() && max > 0) {
            progressBar.setMaximum(1000);
            // Progress is scaled to 0..1000 and clamped at max: value 3 of max 8 gives 375, and
            // value 10 of max 8 gives 1000. A max of 0 or less changes nothing.
            progressBar.setSelection((int)(Math.min(value, max) * 1000 / max));
          }
        });
      }
    };
    executor.execute(() -> {
      ActionHandler result = null;
      try {
        result = task.load(flags, progress);
      }
      catch (RuntimeException e) {
        LOG.error("Task failed on the page " + page.getTitle(), e);
      }
      finally {
        // A final copy for the lambda; it stays null when the task threw a RuntimeException.
        final ActionHandler shown = result;
        // Posted from finally so that running is cleared even when the task fails, which lets the
        // page start another task.
        display.asyncExec(() -> {
          running = null;
          if (!control.isDisposed()) {
            setShown(visible, false);
          }
          // The result runs on the UI thread with the wizard's action context, and only when the
          // user did not cancel.
          if (shown != null && !progress.isCancelled()) {
            shown.run(wizard.getActionContext());
          }
        });
      }
    });
  }

  private void setShown(boolean shown, boolean cancellable) {
    cancelButton.setEnabled(cancellable);
    control.setVisible(shown);
    // Excluding the hidden composite from the grid layout stops it from reserving empty space;
    // layout(true, true) then lays out all descendants again.
    if (control.getLayoutData() instanceof GridData) {
      ((GridData)control.getLayoutData()).exclude = !shown;
    }
    control.getParent().layout(true, true);
  }
}
