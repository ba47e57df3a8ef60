/*
 * Drawing operations used by segments; currentPoint writes the pen's x and y into the first two
 * slots of the given array.
 */
package norterex;

import java.util.List;

interface PathRenderer {
    void moveToPoint(float x, float y);

    void lineToPoint(float x, float y);

    void currentPoint(float[] point);

    void curveTo(float ctrlX1, float ctrlY1, float ctrlX2, float ctrlY2, float destX, float destY);

    void arcTo(int x, int y, int arcSize, int arcSweep);

    void drawRoute(CommitRef commitRef, List segments);
}
