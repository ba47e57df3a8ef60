/*
 * Paints a ref label as a rounded box holding the name, with its right end squared and a
 * half-round notch cut into it, and returns the right edge. The width comes from the measured
 * text, so the right edge is known even when drawing is skipped because a foreground or background
 * color is missing. The notch is filled with a system color chosen by whether the style is
 * highlighted.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

class RefLabelPainter extends AbstractRefPainter {
    public RefLabelPainter(NodeView ref, String text, RefNode node, ItemStyle style) {
        super(ref, text, node, style);
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
    }

    @Override // norterex.RefPainter
    public int paint(int left, int top, int height, boolean tag, ItemStyle style, GC gc) {
        setBounds(left, height);
        String text = getText();
        Color foreground = getColor(style);
        Color background = getBackground();
        Point extent = gc.stringExtent(text);
        int textWidth = extent.x;
        int textHeight = extent.y;
        int rowTop = RefPainter.offsetRight(top);
        int rowHeight = RefPainter.offsetLeft(height);
        // Example with left 0, top 0, height 20 and text 40 wide: rowTop 1, rowHeight 17 and notch
        // 8. The text starts at 3, notchLeft is 0+2+40+2+2 = 46 and right is 50. The notch spans y
        // 5 to 13.
        int notch = (int) (0.5f * rowHeight);
        int textLeft = left + 2 + 1;
        int notchLeft = left + 2 + textWidth + 2 + 2;
        int right = notchLeft + notch / 2;
        int topY = rowTop + (rowHeight - notch) / 2;
        int bottomY = topY + notch;
        int bottom = rowTop + rowHeight;
        if (foreground != null && background != null) {
            Color oldBackground = gc.getBackground();
            Color oldForeground = gc.getForeground();
            // isHighlighted is true for a non-null style whose visible flag is set; in that case
            // system color 26 is used, otherwise 25.
            Color refSeparator = gc.getDevice().getSystemColor(isHighlighted(style) ? 26 : 25);
            try {
                gc.setForeground(foreground);
                gc.setBackground(background);
                gc.fillRoundRectangle(left, rowTop, right - left, rowHeight, 6, 6);
                gc.drawRoundRectangle(left, rowTop, right - left, rowHeight, 6, 6);
                // The extra pixel in width and height lets this fill cover the rounded rectangle's
                // right border and corners, squaring the right end before the notch is drawn.
                gc.fillRectangle(notchLeft, rowTop, notch / 2 + 1, rowHeight + 1);
                gc.setBackground(refSeparator);
                // The half disc's center lies near the right edge and it extends leftward into the
                // body, so it reads as a notch. The polylines and arc then redraw the right border
                // around it.
                gc.fillArc(notchLeft + 1, topY, notch, notch, 90, 180);
                gc.drawPolyline(new int[]{notchLeft, rowTop, right, rowTop, right, topY});
                gc.drawArc(notchLeft, topY, notch, notch, 90, 180);
                gc.drawPolyline(new int[]{right, bottomY, right, bottom, notchLeft, bottom});
            } finally {
                gc.setBackground(oldBackground);
                gc.setForeground(oldForeground);
            }
            RefPainter.drawCentered(gc, textLeft, top, height, foreground, textHeight, text);
        }
        setRight(right);
        return right;
    }
}
