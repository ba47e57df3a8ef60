/*
 * Draws an S-shaped edge down to the mapped point: a Bezier curve leaves the start, a straight
 * line runs through the middle, and a second curve enters the target; a purely vertical move is
 * drawn as a plain line.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

class CurveSegment extends Segment {
    public CurveSegment(RefNode objectId, int x, VerticalAlignment side) {
        super(objectId, x, side);
    }

    @Override
    public boolean isCurved() {
        return true;
    }

    @Override
    public void draw(PathRenderer renderer, PointLayout toc) {
        Point point = toc.toPoint(getNode(), getLane(), getSide());
        float[] from = new float[2];
        renderer.currentPoint(from);
        float startX = from[0];
        float startY = from[1];
        float destX = point.x;
        float destY = point.y;
        // The path must run downward; a start at or below the target fails this check.
        Preconditions.checkArgument(startY < destY);
        if (startX == destX) {
            renderer.lineToPoint(destX, destY);
            return;
        }

        float dirX = Math.signum(destX - startX);
        float dirY = Math.signum(destY - startY);
        float dx = Math.abs(destX - startX);
        float dy = Math.abs(destY - startY);
        float slope = Math.abs(dy / dx);
        // The bend height is capped at two fifths of the drop and, because PointLayout spaces
        // lanes by thickness, at two fifths of one lane width.
        float limit = dy / 2.5f;
        float horLimit = (toc.toPoint(getNode(), getLane() + 1, getSide()).x - destX) / 2.5f;
        float v = Math.min(horLimit, limit);
        // Example: start (0,0), target (30,60), thickness 10 gives limits 24 and 4, so v is 4;
        // slope is 2, so xend is 1.6, arr1 is (1.6,4) and arr is (28.4,56).
        float xend = v * 0.8f / slope;
        float arr1X = startX + xend * dirX;
        float arr1Y = startY + v * dirY;
        float arrX = destX - xend * dirX;
        float arrY = destY - v * dirY;

        // slope of the straight middle part
        float realtSlope = Math.abs((arrY - arr1Y) / (arrX - arr1X));
        // The middle line must be flatter than the overall slope; in the example it is 52/26.8,
        // about 1.94, against 2.
        Preconditions.checkArgument(realtSlope < slope);
        float realSlope = realtSlope;
        // startArr and endArr are where the middle line, extended by xend, meets the verticals
        // through the start and the target; each curve's control points are pulled 30% from there
        // toward its ends.
        v = realSlope * xend;
        float straightY = arr1Y - v;
        float startArrX = startX;
        float startArrY = straightY;
        float endArrX = destX;
        float endArrY = arrY + v;
        float controlAdopt = 0.3f;

        // curve from the start point into the straight part
        float ctrlX1 = startArrX + controlAdopt * (startX - startArrX);
        float ctrlY1 = startArrY + controlAdopt * (startY - startArrY);
        float ctrlX2 = startArrX + controlAdopt * (arr1X - startArrX);
        float ctrlY2 = startArrY + controlAdopt * (arr1Y - startArrY);
        float ctrlX3 = arr1X;
        float ctrlY3 = arr1Y;
        renderer.curveTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, ctrlX3, ctrlY3);

        // along the straight part
        renderer.lineToPoint(arrX, arrY);

        // curve from the straight part to the target
        ctrlX1 = endArrX + controlAdopt * (arrX - endArrX);
        ctrlY1 = endArrY + controlAdopt * (arrY - endArrY);
        ctrlX2 = endArrX + controlAdopt * (destX - endArrX);
        ctrlY2 = endArrY + controlAdopt * (destY - endArrY);
        renderer.curveTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, destX, destY);
    }
}
