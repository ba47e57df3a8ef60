/*
 * A scan queued for one repository target. execute runs the given runnable, then refreshes the
 * target and calls the completion callback on success. A ModelException becomes a
 * ProcessException, which is shown on the SWT thread through ErrorReporter when a window is set
 * and is rethrown in either case. Cancellation ends the scan silently. merge folds a second queued
 * scan for the same target into one task.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Scanning task
 */
final class ScanTask extends RefreshTask10 {
  private final LocalRefreshTask target;
  private final Collection files;
  private final HgSessionFactory store;
  private final Completion callback;
  /**
   * Both are read by ErrorReporter and RefreshProgressListener. A null window means errors are
   * only thrown, never shown.
   */
  final CategoryHandler executor;
  final ActionContext window;

  public ScanTask(@NotNull final LocalRefreshTask target, final Collection files, final boolean priority, @NotNull final HgSessionFactory store, final Completion callback, @NotNull final CategoryHandler executor, final ActionContext window) {
    super(target, files, priority);
    this.target = target;
    this.files = files;
    this.store = store;
    this.callback = callback;
    this.executor = executor;
    this.window = window;
  }

  @Override
  public void execute(@NotNull final Runnable runnable) throws ProcessException {
    // The runnable runs before the refresh, and it has already run even if the refresh then fails.
    runnable.run();

    try {
      // Without paths, refresh the complete file status.
      if (files.isEmpty()) {
        target.refreshFileStatus(store);
      } else {
        target.refresh(TextSink.NONE, OperationReporter.NULL);
      }

      // The callback runs only after a successful refresh; cancellation and errors skip it.
      if (callback != null) {
        callback.onFinished();
      }
    } catch (ProcessCancelledException e) {
    } catch (final ModelException e) {
      final Throwable cause = e.getCause();

      final String secondary;
      // Only a ProcessException cause contributes its error output; any other cause leaves the
      // secondary text null.
      if (cause instanceof ProcessException) {
        secondary = ((ProcessException) cause).getErrorOutput();
      } else {
        secondary = null;
      }

      final ProcessException error = new ProcessException(e, secondary);
      if (window != null) {
        final ErrorReporter reporter = new ErrorReporter(this, error, cause);
        // The dialog opens later on the SWT thread, while the error is thrown at once on this
        // thread.
        SwtThreads.runAsync(reporter);
      }

      throw error;
    }
  }

  @Override
  public RefreshTask10 merge(final RefreshTask10 other) {
    // The targets must be the same object, not merely equal.
    Preconditions.check(other.getTarget() == target);

    Collection paths = new ArrayList();
    paths.addAll(getPaths());
    paths.addAll(other.getPaths());

    // The merged task keeps this task's priority, runs both callbacks and keeps a window of either;
    // duplicate paths are kept.
    final ScanTask next = (ScanTask) other;
    // Example: merging this task (callback c1, no window) with another (callback c2, window w)
    // gives a callback that runs c1 then c2, and window w. If both tasks hold c1, it runs only
    // once.
    final Completion both = next.callback == null || next.callback == callback ? callback
        : callback == null ? next.callback : () -> { callback.onFinished(); next.callback.onFinished(); };
    return new ScanTask(target, paths, isPriority(), store, both, executor, window != null ? window : next.window);
  }

  @Override
  public void cancel() {
  }
}
