/*
 * Adapts a change listener so that each refresh carrying a pull request manager is passed on to
 * the callback as a refresh of the provider given at construction.
 */
package norterex;

/**
 * Forwards manager change events to the callback with the provider as the argument.
 */
class PullRequestManagerListener implements com.miratra.core.gui.ChangeListener {

  final com.miratra.core.gui.ChangeListener callback;
  final BitBucketServerProvider3 provider;

  PullRequestManagerListener(final BitBucketServerProvider3 this$0, final com.miratra.core.gui.ChangeListener callback) {
    super();
    provider = this$0;
    this.callback = callback;
  }

  /**
   * The callback receives the stored provider as its value, not the manager that fired.
   */
  public void handle(final AbstractPullRequestManager manager) {
    callback.onRefresh(provider);
  }

  @Override
  public void onRefresh(final Object value) {
    // Throws ClassCastException if a value is not an AbstractPullRequestManager.
    handle((AbstractPullRequestManager) value);
  }
}
