package norterex;

/**
 * Adapts a repository change into a notification that carries the provider, not the changed value.
 */
class ForwardingCallback implements com.miratra.core.gui.ObjectHandler {

  final com.miratra.core.gui.ObjectHandler callback;
  final BitBucketServerProvider3 provider;

  ForwardingCallback(final BitBucketServerProvider3 this$0, final com.miratra.core.gui.ObjectHandler callback) {
    super();
    provider = this$0;
    this.callback = callback;
  }

  @Override
  public void handle(final Object value) {
    callback.handle(provider);
  }
}
