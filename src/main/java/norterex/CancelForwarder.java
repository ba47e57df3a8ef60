package norterex;

import com.miratra.common.gui.Listener;

/**
 * Passes the manager, not the received provider, on to the wrapped listener.
 */
class CancelForwarder implements Listener
{
  final Listener listener;
  final ReviewCommentManager manager;

  CancelForwarder( ReviewCommentManager this$0, Listener listener )
  {
    super(  );
    manager = this$0;
    this.listener = listener;
  }

  public void onEvent( PullRequestReviewProvider provider )
  {
    listener.onEvent( manager );
  }

  @Override
  public void onEvent( Object o )
  {
    // Any event that is not a PullRequestReviewProvider fails here with ClassCastException.
    onEvent((PullRequestReviewProvider) o);
  }
}
