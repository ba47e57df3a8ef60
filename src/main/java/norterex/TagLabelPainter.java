/*
 * Paints a tag label as a five-sided shape pointing left, with the text placed after the point,
 * and returns its right edge. The right edge is computed from the measured text before any
 * drawing. It is recorded with setRight only when both colors are available and the shape is
 * drawn.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

class TagLabelPainter extends AbstractRefPainter {
    public TagLabelPainter(NodeView ref, String text, RefNode node, IndexedItemStyle style) {
        super(ref, text, node, style);
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
    }

    @Override // norterex.RefPainter
    public int paint(int left, int top, int height, boolean isTag, ItemStyle style, GC gc) {
        setBounds(left, height);
        int rowTop = RefPainter.offsetRight(top);
        int rowHeight = RefPainter.offsetLeft(height);
        // Example with left 0, top 0, height 20 and text 40 wide: rowTop 1, rowHeight 17,
        // notchSize 8 and right 0+8+2+40+2 = 52. The point sits at (0, 9).
        int notchSize = rowHeight / 2;
        Point p = gc.stringExtent(getText());
        int textWidth = p.x;
        int textHeight = p.y;
        int right = left + notchSize + 2 + textWidth + 2;
        Color foreground = getColor(style);
        Color background = getBackground();
        if (foreground != null && background != null) {
            // The vertices run from the left point at mid-height down to the bottom at
            // left+notchSize, across to right, up to rowTop and back to left+notchSize. The bottom
            // edge lies one pixel above rowTop+rowHeight.
            int[] path = {left, rowTop + (rowHeight / 2), left + notchSize, (rowTop + rowHeight) - 1, right, (rowTop + rowHeight) - 1, right, rowTop, left + notchSize, rowTop};
            Color oldBackground = gc.getBackground();
            Color oldForeground = gc.getForeground();
            try {
                gc.setBackground(background);
                gc.setForeground(foreground);
                gc.fillPolygon(path);
                gc.drawPolygon(path);
            } finally {
                gc.setBackground(oldBackground);
                gc.setForeground(oldForeground);
            }
            // The text starts where the point ends, at left+notchSize.
            RefPainter.drawCentered(gc, left + notchSize, top, height, foreground, textHeight, getText());
            setRight(right);
            return right;
        }
        return right;
    }
}
