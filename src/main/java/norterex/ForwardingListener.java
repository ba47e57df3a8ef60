/*
 * Passes refresh events on to a wrapped ChangeListener, always replacing the event's object with
 * the GitHubHostingProvider it was built with.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class ForwardingListener
  implements ChangeListener
{
  final ChangeListener delegate;
  final GitHubHostingProvider source;

  ForwardingListener(GitHubHostingProvider provider, ChangeListener listener)
  {
    this.source = provider;
    this.delegate = listener;
  }

  @Override
  public void onRefresh(Object object) {
    this.delegate.onRefresh(this.source);
  }
}
