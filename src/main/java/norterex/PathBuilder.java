/*
 * Collects StrokedPaths drawn on one GC. drawRoute files the path in progress and starts a new
 * one, and the GraphColors layout then fills that path through the PathRenderer callbacks. The
 * move, line, curve, arc and current-point calls all act on the path in progress, so they need a
 * drawRoute first and cannot follow finishPath. finishPath files the last path and returns the
 * builder's list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;

final class PathBuilder implements PathRenderer {
    private final List paths = new ArrayList();
    private final GC gc;
    private final GraphColors layout;
    private final boolean smooth;
    private final boolean closed;
    private StrokedPath current;

    public PathBuilder(GC gc, GraphColors layout, boolean smooth, boolean closed) {
        this.gc = gc;
        this.layout = layout;
        this.smooth = smooth;
        this.closed = closed;
    }

    @Override // norterex.PathRenderer
    public void arcTo(int x, int y, int width, int height) {
        // Does not bend the path. Instead it records a separate triangle with its apex at (x, y)
        // and a base from x-width to x+width at y+height, which StrokedPath.stroke draws after the
        // path.
        this.current.addPolygon(x - width, y + height, x, y, x + width, y + height);
    }

    @Override // norterex.PathRenderer
    public void drawRoute(CommitRef rowRef, List route) {
        finishPath();
        this.current = new StrokedPath(this.gc);
        this.layout.applyTo(rowRef, route, this.smooth, this.closed, this.current);
    }

    @Override // norterex.PathRenderer
    public void currentPoint(float[] point) {
        this.current.getPath().getCurrentPoint(point);
    }

    @Override // norterex.PathRenderer
    public void curveTo(float controlX1, float controlY1, float controlX2, float controlY2, float targetX, float targetY) {
        this.current.getPath().cubicTo(controlX1, controlY1, controlX2, controlY2, targetX, targetY);
    }

    @Override // norterex.PathRenderer
    public void moveToPoint(float x, float y) {
        this.current.getPath().moveTo(x, y);
    }

    @Override // norterex.PathRenderer
    public void lineToPoint(float xPos, float yPos) {
        this.current.getPath().lineTo(xPos, yPos);
    }

    /**
     * A second call adds nothing. The returned list is the builder's own list, so paths filed
     * later also appear in it.
     */
    public List finishPath() {
        if (this.current != null) {
            this.paths.add(this.current);
            this.current = null;
        }
        return this.paths;
    }
}
