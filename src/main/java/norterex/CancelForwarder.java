/*
 * Change listener that relays a refresh to the wrapped listener, putting the manager in place of
 * the original source. onRefresh casts its argument to PullRequestReviewProvider, so any other
 * type throws ClassCastException.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class CancelForwarder implements ChangeListener
{
  final ChangeListener listener;
  final ReviewCommentManager manager;

  CancelForwarder( ReviewCommentManager manager, ChangeListener listener )
  {
    super(  );
    this.manager = manager;
    this.listener = listener;
  }

  public void onEvent( PullRequestReviewProvider provider )
  {
    // The provider argument is not passed on; the wrapped listener always receives the manager.
    listener.onRefresh( manager );
  }

  @Override
  public void onRefresh( Object o )
  {
    onEvent((PullRequestReviewProvider) o);
  }
}
