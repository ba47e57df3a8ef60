package norterex;

import com.miratra.core.gui.Listener;

class ReviewActionForwarder implements Listener {
  final Listener delegate;
  final ReviewSyncTask owner;
  ReviewActionForwarder(ReviewSyncTask owner, Listener delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  /**
   * The target is ignored; the delegate always receives the owning task instead.
   */
  public void forward(ReviewTarget reviewTarget) {
    this.delegate.accept(this.owner);
  }

  @Override
  public void accept(Object o) {
    this.forward((ReviewTarget)o);
  }
}
