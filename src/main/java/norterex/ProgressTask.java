/*
 * Subclasses supply isBusy. Status text and progress go straight to the delegate, and finish
 * clears both only when isBusy reports no more running work. This way a batch that ends does not
 * wipe the display of work still going on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The progress of a view's background work, passed on to the view's status display. When the work
 * finishes and the view is no longer busy, the message and the progress are cleared.
 */
abstract class ProgressTask implements Flags {
  @NotNull
  private final Flags delegate;

  protected ProgressTask(@NotNull Flags delegate) {
    this.delegate = delegate;
  }

  /** Whether the view still has work running. */
  protected abstract boolean isBusy();

  @Override
  public void setStatusText(String text) {
    delegate.setStatusText(text);
  }

  @Override
  public void setProgress(long value, long max) {
    delegate.setProgress(value, max);
  }

  /**
   * Called when a batch of the view's work ended.
   */
  public void finish() {
    // While work is still running, nothing is cleared, so its latest status stays shown.
    if (!isBusy()) {
      delegate.setStatusText("");
      // A maximum of 0 shows no progress.
      delegate.setProgress(0L, 0L);
    }
  }
}
