/*
 * Holds one SWT Path plus the stroke settings a color layout assigns through ColorTarget: color,
 * width, a dashed flag and a hovered flag. stroke draws the path with those settings, then draws
 * any triangles added through addPolygon. It restores the GC's foreground, width, dash and cap in
 * a finally block. The path is a native resource created on the GC's device and must be released
 * with dispose.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;

final class StrokedPath implements ColorTarget {
    private final Path path;
    private final GC gc;
    private List dashes;
    private Color color;
    private int lineWidth;
    private boolean dashed;
    private boolean flag;

    public StrokedPath(GC gc) {
        // The defaults are a 3-pixel width, black and solid lines.
        this.lineWidth = 3;
        if (gc == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.gc = gc;
        this.color = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        this.path = new Path(gc.getDevice());
    }

    @Override // norterex.ColorTarget
    public void setForeground(Color color) {
        this.color = color;
    }

    @Override // norterex.ColorTarget
    public void setWidth(int width) {
        this.lineWidth = width;
    }

    @Override // norterex.ColorTarget
    public void setSelected(boolean selected) {
        // Selection maps to dashed drawing, which stroke turns into a 2-on, 2-off dash pattern.
        this.dashed = selected;
    }

    @Override // norterex.ColorTarget
    public void setHovered(boolean hovered) {
        // The hovered state is only stored here and read back through isFlag.
        this.flag = hovered;
    }

    public Path getPath() {
        return this.path;
    }

    public void stroke() {
        Color oldForeground = this.gc.getForeground();
        int oldWidth = this.gc.getLineWidth();
        int[] oldDash = this.gc.getLineDash();
        int oldCap = this.gc.getLineCap();
        try {
            this.gc.setForeground(this.color);
            this.gc.setLineWidth(this.lineWidth);
            this.gc.setLineDash(this.dashed ? new int[]{2, 2} : null);
            this.gc.drawPath(this.path);
            // The extra polygons are drawn solid with line cap 3, whatever the dashed setting.
            if (this.dashes != null) {
                this.gc.setLineDash(null);
                this.gc.setLineCap(3);
                for (int[] polygon : (List<int[]>) this.dashes) {
                    this.gc.drawPolygon(polygon);
                }
            }
        } finally {
            this.gc.setForeground(oldForeground);
            this.gc.setLineWidth(oldWidth);
            this.gc.setLineDash(oldDash);
            this.gc.setLineCap(oldCap);
        }
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void addPolygon(int pointX, int pointY, int width, int height, int targetX, int targetY) {
        if (this.dashes == null) {
            // The list is created on first use, so stroke skips the polygon pass when no polygon
            // was added.
            this.dashes = new ArrayList(1);
        }
        this.dashes.add(new int[]{pointX, pointY, width, height, targetX, targetY});
    }

    public void dispose() {
        this.path.dispose();
    }
}
