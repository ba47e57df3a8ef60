/*
 * Paints a small right-pointing triangle, filled or outlined, with one shared instance for each
 * style. paint changes the graphics context's background colour and antialiasing for the drawing
 * and restores both afterwards. The fixed 8 by 10 size reported to layout matches the polygon that
 * is drawn.
 */
package norterex;

import com.miratra.core.gui.GuiOptions;
import com.miratra.core.gui.PaintedIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public final class TriangleIcon implements PaintedIcon
{
    public static final PaintedIcon FILLED = new TriangleIcon(true);

    public static final PaintedIcon OUTLINED = new TriangleIcon(false);

    private final boolean filled;

    private TriangleIcon(boolean filled) {
        this.filled = filled;
    }

    @Override
    public void paint(int x, int y, int height, @NotNull Event ctx) {
        GC gc = ctx.gc;

        Color foreground = gc.getBackground();
        // When plain selection is not configured and the item is selected, the current foreground
        // colour is used as the fill; otherwise the system dark green is used.
        if (!GuiOptions.plainSelection && (ctx.detail & SWT.SELECTED) != 0) {
            gc.setBackground(gc.getForeground());
        } else {
            gc.setBackground(ctx.display.getSystemColor(SWT.COLOR_DARK_GREEN));
        }

        int savedAA = gc.getAntialias();
        gc.setAntialias(SWT.ON);

        // Example: y 0 and height 16 give center 8 and points (x,3), (x+8,8) and (x,13), a
        // triangle 8 wide and 10 high, vertically centred.
        int center = y + height / 2;
        int[] points = {
            x, center - 5,
            x + 8, center,
            x, center + 5
        };
        if (filled) {
            gc.fillPolygon(points);
        } else {
            gc.setLineWidth(1);
            gc.drawPolygon(points);
        }

        gc.setAntialias(savedAA);
        gc.setBackground(foreground);
    }

    @Override
    public int getWidth() {
        return 8;
    }

    @Override
    public int getHeight() {
        return 10;
    }
}
