/*
 * Reports itself as curved, yet draws a straight line from the pen's current position to the point
 * that its node, lane and side map to.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

class CurvePoint extends Segment {
    public CurvePoint(RefNode node, int lane, VerticalAlignment side) {
        super(node, lane, side);
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    @Override
    public void draw(PathRenderer renderer, PointLayout toc) {
        Point coordinates = toc.toPoint(getNode(), getLane(), getSide());
        renderer.lineToPoint(coordinates.x, coordinates.y);
    }
}
