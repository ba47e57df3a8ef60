/*
 * Repository task whose execute asks the owning HistoryPanel for a refresh handler, passing the
 * refreshed flag. It wraps that handler in a CompletionHandler, so onComplete runs after the
 * refresh handler has run rather than during execute.
 */
package norterex;

/**
 * Extends RepositoryTask, package-private
 */
class ReloadingHandlerTask extends RepositoryTask {

  /**
   * HistoryPanel.this
   */
  final HistoryPanel owner;

  /**
   * boolean
   */
  final boolean refreshed;

  /**
   * Runnable
   */
  final Runnable onComplete;

  /**
   * Creates instance whose handler refreshes the owner and then executes passed
   * <code>onComplete</code> Runnable.
   */
  ReloadingHandlerTask(HistoryPanel owner, ParentWindow parentWindow, boolean refreshed, Runnable onComplete) {
    super(parentWindow);
    this.owner = owner;
    this.refreshed = refreshed;
    this.onComplete = onComplete;
  }

  @Override
  protected ActionHandler execute(Flags flags, CancelToken cancelToken, ActionContext context) throws ProcessException {
    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // The owner builds the refresh handler here, but onComplete waits until CompletionHandler runs
    // that handler.
    ActionHandler handler = owner.createRefresh(refreshed);
    return new CompletionHandler(this, handler);
  }
}
