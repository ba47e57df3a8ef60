/*
 * Paint listener that uses the owner's dark and light colors, which DisposeAllListener disposes,
 * and sizes the outline from the composite each time it runs.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CompositeBorderPainter implements Listener {
    final Composite composite;
    final AbstractLinkPanel owner;

    CompositeBorderPainter(final AbstractLinkPanel owner, final Composite composite) {
        this.owner = owner;
        this.composite = composite;
    }

    // Draws a two-tone rounded border around the composite.
    @Override public void handleEvent(final Event e) {
        final Point compositeSize = this.composite.getSize();
        final Event event = e;
        final int arcWidth = 10;
        event.gc.setAntialias(1);
        event.gc.setForeground(this.owner.darkColor);
        // For a 100x40 composite the dark outline spans 99x39 and the light one 98x38. Both start
        // at 0,0, so the light one covers the dark one on the top and left edges and sits one
        // pixel inside it on the right and bottom.
        event.gc.drawRoundRectangle(0, 0, compositeSize.x - 1, compositeSize.y - 1, 10, 10);
        event.gc.setForeground(this.owner.lightColor);
        event.gc.drawRoundRectangle(0, 0, compositeSize.x - 2, compositeSize.y - 2, 10, 10);
    }
}
