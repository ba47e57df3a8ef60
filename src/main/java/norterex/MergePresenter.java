/*
 * Keeps a pending current and maximum under the object's lock, and apply copies them to the bar on
 * the SWT thread that update schedules. The bar works in STEPS units, so the long values are
 * scaled rather than passed on. The updating flag is raised by update and dropped when apply takes
 * the values, so callers can tell that a refresh is already queued.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
 * The progress bar of a status bar. The progress may be set from any thread; {@link #update()}
 * brings it onto the bar later on the SWT thread, and the bar is hidden while there is no
 * progress to show.
 */
public final class MergePresenter {
  /**
   * The bar's maximum is fixed at this many steps, and every progress value is scaled into
   * 0..STEPS.
   */
  private static final int STEPS = 1000;

  private final ProgressBar bar;
  private long current;
  private long maximum;
  private boolean updating;

  public MergePresenter(@NotNull Composite parent) {
    bar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
    bar.setMaximum(STEPS);
    bar.setVisible(false);
  }

  @NotNull
  public Control getControl() {
    return bar;
  }

  /**
   * Progress current of maximum; a maximum of 0 or less means there is none to show.
   */
  public synchronized void setProgress(long current, long maximum) {
    this.current = current;
    this.maximum = maximum;
  }

  /**
   * Whether an update is still waiting to be applied to the bar.
   */
  public synchronized boolean isUpdating() {
    return updating;
  }

  /**
   * Applies the progress last set to the bar, on the SWT thread after the events already queued.
   */
  public void update() {
    // The flag is raised before queuing, so isUpdating already reports true when update returns.
    synchronized (this) {
      updating = true;
    }
    SwtThreads.runAsync(this::apply);
  }

  private void apply() {
    final long current;
    final long maximum;
    synchronized (this) {
      updating = false;
      current = this.current;
      maximum = this.maximum;
    }
    // apply runs later than update, so the bar may have been disposed in between.
    if (bar.isDisposed()) {
      return;
    }
    final boolean visible = maximum > 0;
    if (visible) {
      // Clamps current into 0..maximum, then scales in long arithmetic before the int cast; for
      // example, 3 of 4 gives 3 * 1000 / 4 = 750, and 5 of 4 gives 1000.
      bar.setSelection((int) (Math.max(0, Math.min(current, maximum)) * STEPS / maximum));
    }
    if (bar.getVisible() != visible) {
      bar.setVisible(visible);
      // The parent is laid out only when visibility flips, so the bar's space appears or goes with
      // it; a plain progress change skips the layout.
      bar.getParent().layout(new Control[]{bar});
    }
  }
}
