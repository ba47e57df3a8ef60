/*
 * Forwards refresh events to a wrapped ChangeListener, with its GitHubHostingProvider as the
 * object. The incoming object is first cast to AbstractPullRequestManager, so any other non-null
 * type throws ClassCastException. The event object itself is never passed on.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class TypedForwardingListener
  implements ChangeListener
{
  final ChangeListener delegate;
  final GitHubHostingProvider source;

  TypedForwardingListener(GitHubHostingProvider provider, ChangeListener listener)
  {
    this.source = provider;
    this.delegate = listener;
  }

  public void acceptEvent(AbstractPullRequestManager event) {
    this.delegate.onRefresh(this.source);
  }

  @Override
  public void onRefresh(Object object) {
    acceptEvent((AbstractPullRequestManager)object);
  }
}
