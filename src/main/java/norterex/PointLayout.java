/*
 * Maps a node, column and vertical side to a pixel point relative to a handle node's row and a
 * fixed origin.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

public class PointLayout {
    private final RefNode handle;
    private final int spacing;
    private final int thickness;
    private final int originX;
    private final int originY;

    public PointLayout(RefNode handle, int spacing, int thickness, int originX, int originY) {
        this.handle = handle;
        this.spacing = spacing;
        this.thickness = thickness;
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * Rows are spaced by spacing and columns by thickness, centred in each column: spacing 30,
     * thickness 10, origin (0,0), handle width 5, node width 7, side order 2 and column 3 give y =
     * 60 + 20 = 80 and x = 5 + 30 = 35.
     */
    public Point toPoint(RefNode objectId, int columnX, VerticalAlignment side) {
        int baseIndex = handle.getWidth();
        int relativeIndex = objectId.getWidth();
        int y = (relativeIndex - baseIndex) * spacing + (int) (spacing * ((double) side.getOrder() / 3.0D));
        int x = thickness / 2 + columnX * thickness;
        return new Point(originX + x, originY + y);
    }
}
