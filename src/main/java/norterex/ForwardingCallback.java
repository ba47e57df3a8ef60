/*
 * Ignores the value it receives and refreshes the wrapped callback with the provider instead, so
 * listeners learn which provider changed.
 */
package norterex;

class ForwardingCallback implements com.miratra.core.gui.ChangeListener {

  final com.miratra.core.gui.ChangeListener callback;
  final BitBucketServerProvider3 provider;

  ForwardingCallback(final BitBucketServerProvider3 provider, final com.miratra.core.gui.ChangeListener callback) {
    super();
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  public void onRefresh(final Object value) {
    callback.onRefresh(provider);
  }
}
