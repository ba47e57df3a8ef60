/*
 * Starts a new subpath: moves the pen to the mapped point without drawing, and reports itself as
 * not curved.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

class LinePoint extends Segment {
    public LinePoint(RefNode node, int lane, VerticalAlignment side) {
        super(node, lane, side);
    }

    @Override
    public boolean isCurved() {
        return false;
    }

    @Override
    public void draw(PathRenderer renderer, PointLayout layout) {
        Point coordinates = layout.toPoint(getNode(), getLane(), getSide());
        renderer.moveToPoint(coordinates.x, coordinates.y);
    }
}
