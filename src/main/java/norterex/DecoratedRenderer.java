/*
 * Paints one row's file icon, centred vertically in the cell. When the row has markers it also
 * paints a 16-pixel marker to the right of the icon. NameColumn creates one instance per row.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PaintedIcon;

class DecoratedRenderer implements PaintedIcon {
    final int height;

    final PaintedIcon iconPainter;

    final boolean hasMarkers;

    final int width;

    final boolean markerSelected;

    final NameColumn column;

    DecoratedRenderer(NameColumn nameColumn, int height, PaintedIcon iconPainter, boolean hasMarkers, int width, boolean markerSelected) {
        column = nameColumn;
        this.height = height;
        this.iconPainter = iconPainter;
        this.hasMarkers = hasMarkers;
        this.width = width;
        this.markerSelected = markerSelected;
    }

    @Override
    public void paint(int x, int y, int cellHeight, @NotNull Event event) {
        if (event != null) {
            // Centres the drawing: with an event height of 24 and a height of 16, delta is 4, so
            // painting starts 4 pixels lower.
            final int delta = (event.height - height) / 2;
            y += delta;
            final GC g = event.gc;
            iconPainter.paint(x, y, iconPainter.getHeight(), event);
            if (hasMarkers) {
                // The marker starts 2 pixels past the icon width; this matches the 18 extra pixels
                // that getWidth reserves (a 2-pixel gap plus the 16-pixel marker).
                BranchMarkerItem.drawMarker(x + width + 2, y, 16, markerSelected, true, g);
            }
            return;
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
                "3"
            }));
        }
    }

    @Override
    public int getWidth() {
        // A 16-pixel icon with markers gives 34; without markers it gives 16.
        return iconPainter.getWidth() + (!hasMarkers ? 0 : 18);
    }

    @Override
    public int getHeight() {
        return height;
    }
}
