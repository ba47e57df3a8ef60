/*
 * Every event this SWT listener receives, of any type, posts the stored listener to the EventSink
 * given at construction.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Unregisters the branch manager's ref-sorting listener from the settings events when the tree is
 * disposed, so the settings stop holding on to the listener.
 */
class SortListenerRemover implements Listener {

  final BranchTreeTable owner;
  final EventSink store;
  final PathsChangeListener listener;

  SortListenerRemover(BranchTreeTable owner, EventSink store, PathsChangeListener listener) {
    this.owner = owner;
    this.store = store;
    this.listener = listener;
  }

  @Override
  public void handleEvent(Event event) {
    // The event itself is ignored; only the stored listener is posted.
    this.store.post(this.listener);
  }
}
