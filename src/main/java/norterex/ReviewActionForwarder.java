/*
 * Change listener that hands every refresh on to a delegate, but reports the owning sync task as
 * the changed object instead of the event's own value.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class ReviewActionForwarder implements ChangeListener {
  final ChangeListener delegate;
  final ReviewSyncTask owner;
  ReviewActionForwarder(ReviewSyncTask owner, ChangeListener delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  public void forward(ReviewTarget reviewTarget) {
    this.delegate.onRefresh(this.owner);
  }

  @Override
  public void onRefresh(Object o) {
    this.forward((ReviewTarget)o);
  }
}
