/*
 * Paints a ref label as a rounded box with an optional arrow and centred text. paint fetches the
 * colours and records the bounds; draw does the measuring and painting and returns the right edge
 * where the next label can start.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Plain ref label: the text in a rounded box, with an optional arrow before it.
 */
class TextPainter extends AbstractRefPainter {
    private final ArrowPainter arrow;

    public TextPainter(NodeView ref, String text, RefNode node, IndexedItemStyle style) {
        super(ref, text, node, style);
        // The arrow is created once and reused on every paint.
        this.arrow = createArrow();
    }

    @Override // norterex.RefPainter
    public int paint(int left, int top, int height, boolean isTag, ItemStyle style, GC gc) {
        // The bounds are set before the colour check, so they are recorded even when nothing is
        // drawn; returning left then gives the label no width.
        setBounds(left, height);
        Color foreground = getColor(style);
        Color background = getBackground();
        if (foreground == null || background == null) {
            // Without colours nothing is drawn, as for the other labels.
            return left;
        }
        // The foreground colours both the border and the text.
        int right = draw(left, top, height, gc, getText(), foreground, background, foreground, style, this.arrow);
        setRight(right);
        return right;
    }

    /**
     * Draws text in a box with the border in foreground, filled with background, the text in
     * textColor and the arrow, if any, before the text; returns the box's right edge.
     */
    public static int draw(int left, int top, int height, GC gc, String text, Color foreground, Color background, Color textColor, ItemStyle style, ArrowPainter arrow) {
        Point extent = gc.stringExtent(text);
        int rowTop = RefPainter.offsetRight(top);
        int rowHeight = RefPainter.offsetLeft(height);
        // The box adds 2 px of padding on each side of the text. Example: left 10 and a text 30 px
        // wide give textLeft 13 and right 44; an arrow 8 px wide shifts both by 10, to 23 and 54.
        int textLeft = left + 2 + 1;
        int right = left + 2 + extent.x + 2;
        if (arrow != null) {
            // The arrow takes its own width plus 2 px, pushing both text and the right edge.
            int shift = arrow.arrowWidth(height) + 2;
            textLeft += shift;
            right += shift;
        }
        Color oldBackground = gc.getBackground();
        Color oldForeground = gc.getForeground();
        // Fill and border share one rectangle with 6 px corners, and the GC's colours are restored
        // afterwards so later painting is unaffected.
        try {
            gc.setForeground(foreground);
            gc.setBackground(background);
            gc.fillRoundRectangle(left, rowTop, right - left, rowHeight, 6, 6);
            gc.drawRoundRectangle(left, rowTop, right - left, rowHeight, 6, 6);
        } finally {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
        }
        if (arrow != null) {
            // The arrow and then the text are drawn after the box, so both sit on top of its fill.
            arrow.paint(left, top, height, true, style, gc);
        }
        RefPainter.drawCentered(gc, textLeft, top, height, textColor, extent.y, text);
        return right;
    }
}
