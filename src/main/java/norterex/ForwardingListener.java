package norterex;

import com.miratra.core.gui.Listener;

/**
 * Ignores the event object and always passes the captured provider to the delegate.
 */
class ForwardingListener
  implements Listener
{
  final Listener delegate;
  final GitHubHostingProvider source;

  ForwardingListener(GitHubHostingProvider provider, Listener listener)
  {
    this.source = provider;
    this.delegate = listener;
  }

  @Override
  public void accept(Object object) {
    this.delegate.accept(this.source);
  }
}
