package norterex;

import com.miratra.common.gui.Listener;

/**
 * Passes the manager, not the received provider, on to the wrapped listener.
 */
class ConfirmForwarder implements Listener
{
  final Listener listener;
  final ReviewCommentManager manager;

  ConfirmForwarder( ReviewCommentManager manager, Listener listener )
  {
    super(  );
    this.manager = manager;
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
