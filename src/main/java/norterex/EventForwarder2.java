/*
 * SWT listener that ignores the incoming event's contents and posts the same fixed
 * PathsChangeListener payload to its EventSink each time it fires.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventForwarder2 implements Listener
{
  final EventSink target;
  final PathsChangeListener payload;
  final BranchTreeTable owner;

  EventForwarder2( BranchTreeTable self, EventSink target, PathsChangeListener payload )
  {
    this.owner = self;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public void handleEvent( Event event )
  {
    target.post( payload );
  }
}
