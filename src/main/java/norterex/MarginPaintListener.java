/*
 * Routes the widget's Paint events to the painter's paintMargins with the event's graphics
 * context, and its Dispose event to the painter's dispose; other event types are ignored.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MarginPaintListener
  implements Listener
{
  final CommitMessageMarginPainter painter;

  MarginPaintListener( CommitMessageMarginPainter painter )
  {

    this.painter = painter;
  }

  @Override
  public void handleEvent( Event event )
  {
    if ( event.type == SWT.Paint )
    {
      painter.paintMargins( event.gc );
    }
    else if ( event.type == SWT.Dispose )
    {
      painter.dispose();
    }
  }
}
