package norterex;

import com.miratra.core.gui.Listener;

class TypedForwardingListener
  implements Listener
{
  final Listener delegate;
  final GitHubHostingProvider source;

  TypedForwardingListener(GitHubHostingProvider provider, Listener listener)
  {
    this.source = provider;
    this.delegate = listener;
  }

  public void acceptEvent(AbstractPullRequestManager event) {
    this.delegate.accept(this.source);
  }

  @Override
  public void accept(Object object) {
    // A non-AbstractPullRequestManager event throws ClassCastException; after the cast the event
    // itself is ignored.
    acceptEvent((AbstractPullRequestManager)object);
  }
}
