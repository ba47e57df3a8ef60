package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Draws a small arc at a node; the direction of the sweep depends on {@code upward}.
 */
class ArrowMark extends Segment {
    private final boolean upward;

    public ArrowMark(RefNode node, int columnX, VerticalAlignment side, boolean upward) {
        super(node, columnX, side);
        this.upward = upward;
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    public boolean getUpward() {
        return upward;
    }

    @Override
    public void draw(PathRenderer renderer, PointLayout toc) {
        Point at = toc.toPoint(getNode(), getLane(), getSide());
        // The sweep is 4 when upward and -4 otherwise, so the two kinds of mark bend in opposite
        // directions.
        int sweep = 4;
        if (!upward) {
            sweep = -sweep;
        }
        // The arc is placed at the node's lane and side point with a fixed size of 2.
        renderer.arcTo(at.x, at.y, 2, sweep);
    }
}
