/*
 * Draws a right-pointing triangle, filled or as a two-pixel outline, inside a row of the given
 * height and reports its right edge. The GC's colors and line width are saved before drawing and
 * restored in finally blocks. When no foreground color results, as with a null style, nothing is
 * drawn, but the bounds and right edge are still recorded.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

class ArrowPainter extends RefPainter {
    private final boolean filled;

    public ArrowPainter(boolean filled, RefNode node) {
        super(node);
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.filled = filled;
    }

    @Override // norterex.RefPainter
    public int paint(int rowLeft, int top, int cssHeight, boolean isTag, ItemStyle style, GC gc) {
        // Tag mode shifts the arrow 4 pixels right, which is how a branch label places it inside
        // its body.
        int rowLeft2 = rowLeft + (isTag ? 4 : 0);
        setBounds(rowLeft2, cssHeight);
        Color normalColor = style != null ? style.highlight.getColor(style.selected) : null;
        Color foreground = style != null ? style.isVisibleAndEnabled() ? style.color : normalColor : null;
        int width = arrowWidth(cssHeight);
        int right = rowLeft2 + width - 1;
        if (foreground != null) {
            int arrowTop = RefPainter.offsetRight(top);
            int arrowBottom = RefPainter.offsetLeft(cssHeight);
            // The triangle is centered vertically in the shape area. For example, with top 0,
            // height 20 and width 12, arrowTop is 1 and arrowBottom is 17 (used as a span), so the
            // inset is 2 and the span runs from 3 to 16.
            int arrowInset = Math.max(0, (arrowBottom - width) / 2);
            int arrowTop2 = arrowTop + arrowInset;
            int arrowBottom2 = (arrowTop + arrowBottom) - arrowInset;
            // An odd span is made even so the apex lands on a whole pixel: in the example, 3..16
            // becomes 3..17 and arrowMid is 10.
            if ((arrowBottom2 - arrowTop2) % 2 != 0) {
                arrowBottom2++;
            }
            int arrowMid = (arrowBottom2 + arrowTop2) / 2;
            if (this.filled) {
                Color oldBackground = gc.getBackground();
                try {
                    gc.setBackground(foreground);
                    gc.fillPolygon(new int[]{rowLeft2, arrowTop2, rowLeft2, arrowBottom2, right, arrowMid});
                } finally {
                    gc.setBackground(oldBackground);
                }
            } else {
                // The outline points are pulled in by 2 pixels so the 2-pixel stroke sits within
                // roughly the area the filled variant covers.
                int[] arrow = {rowLeft2 + 2, arrowTop2 + 2, rowLeft2 + 2, arrowBottom2 - 2, right - 2, arrowMid};
                int oldWidth = gc.getLineWidth();
                Color oldForeground = gc.getForeground();
                try {
                    gc.setLineWidth(2);
                    gc.setForeground(foreground);
                    gc.drawPolygon(arrow);
                } finally {
                    gc.setLineWidth(oldWidth);
                    gc.setForeground(oldForeground);
                }
            }
        }
        setRight(right);
        return right;
    }

    public int arrowWidth(int height) {
        // Width is 60% of the row height, capped at 14: height 20 gives 12, and height 30 gives
        // 18, which is capped to 14.
        return Math.min(14, (height * 6) / 10);
    }
}
