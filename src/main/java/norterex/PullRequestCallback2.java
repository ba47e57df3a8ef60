package norterex;

/**
 * Forwards manager change events to the callback with the provider as the argument.
 */
class PullRequestCallback2 implements com.miratra.core.gui.ObjectHandler {

  final com.miratra.core.gui.ObjectHandler callback;
  final BitBucketServerProvider3 provider;

  PullRequestCallback2(final BitBucketServerProvider3 this$0, final com.miratra.core.gui.ObjectHandler callback) {
    super();
    provider = this$0;
    this.callback = callback;
  }

  public void handle(final AbstractPullRequestManager manager) {
    callback.handle(provider);
  }

  @Override
  public void handle(final Object value) {
    // Throws ClassCastException if a value is not an AbstractPullRequestManager.
    handle((AbstractPullRequestManager) value);
  }
}
