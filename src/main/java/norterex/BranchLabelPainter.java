/*
 * Paints a branch label: a rounded box with a half-round tab on its left side, an optional arrow
 * before the name, and optional ahead/behind counters such as "3>" and "<2". The constructor
 * builds the arrow through createArrow, and paint reserves room for it whenever it exists. All
 * widths are measured from the GC first, so the returned right edge is the same whether or not
 * drawing happens. Drawing happens only when both foreground and background colors are available,
 * and the right edge lets a caller place the next painter.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

class BranchLabelPainter extends AbstractRefPainter {
    private final ArrowPainter arrow;
    private final Integer ahead;
    private final Integer behind;

    public BranchLabelPainter(NodeView ref, String text, Integer ahead, Integer behind, RefNode node, ItemStyle style) {
        super(ref, text, node, style);
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        this.ahead = ahead;
        this.behind = behind;
        this.arrow = createArrow();
    }

    @Override // norterex.RefPainter
    public int paint(int left, int top, int height, boolean tag, ItemStyle style, GC gc) {
        setBounds(left, height);
        String text = getText();
        Color foreground = getColor(style);
        Color background = getBackground();
        Point extent = gc.stringExtent(text);
        int textWidth = extent.x;
        // An ahead count is shown as N> and a behind count as <N. Each measured suffix gets 2
        // pixels of padding, and a null count adds no text and zero width.
        String aheadString = this.ahead != null ? this.ahead + ">" : null;
        String behindString = this.behind != null ? "<" + this.behind : null;
        int aheadWidth = aheadString != null ? gc.stringExtent(aheadString).x + 2 : 0;
        int behindWidth = behindString != null ? gc.stringExtent(behindString).x + 2 : 0;
        int textHeight = extent.y;
        int rowTop = RefPainter.offsetRight(top);
        int rowHeight = RefPainter.offsetLeft(height);
        // The tab is half the usable row height wide. The body starts half a tab to the right of
        // left, so the tab's curve fills that gap; height 20 gives rowHeight 17, notch 8 and
        // bodyLeft at left+4.
        int notch = (int) (0.5f * rowHeight);
        int bodyLeft = left + notch / 2;
        int textLeft = bodyLeft + 2 + 1;
        // Example with left 0, height 20, text 40 wide and no suffixes or arrow: bodyLeft 4 and
        // right 4+2+40+2 = 48. Add 2 more when any suffix is shown, and arrow width plus 2 when an
        // arrow exists.
        int right = bodyLeft + 2 + textWidth + 2 + aheadWidth + behindWidth;
        if (aheadWidth + behindWidth > 0) {
            right += 2;
        }
        if (this.arrow != null) {
            int shift = this.arrow.arrowWidth(height) + 2;
            textLeft += shift;
            right += shift;
        }
        // With top 0 and height 20: rowTop 1, rowHeight 17, notch 8, topY 1+4 = 5, bottomY 13 and
        // bottom 18, so the tab is centered in the row.
        int topY = rowTop + (rowHeight - notch) / 2;
        int bottomY = topY + notch;
        int bottom = rowTop + rowHeight;
        if (foreground != null && background != null) {
            Color oldBackground = gc.getBackground();
            Color oldForeground = gc.getForeground();
            try {
                gc.setForeground(foreground);
                gc.setBackground(background);
                gc.fillRoundRectangle(bodyLeft, rowTop, right - bodyLeft, rowHeight, 6, 6);
                gc.drawRoundRectangle(bodyLeft, rowTop, right - bodyLeft, rowHeight, 6, 6);
                // This fill squares off the body's left rounded corners. The half disc between
                // left and bodyLeft forms the rounded tab. The polylines and arc then redraw the
                // border around the squared corners and the tab.
                gc.fillRectangle(bodyLeft, rowTop, notch / 2, rowHeight);
                gc.fillArc(left, topY, notch, notch, 90, 180);
                gc.drawPolyline(new int[]{bodyLeft + (notch / 2), rowTop, bodyLeft, rowTop, bodyLeft, topY});
                gc.drawArc(left, topY, notch, notch, 90, 180);
                gc.drawPolyline(new int[]{bodyLeft, bottomY, bodyLeft, bottom, bodyLeft + (notch / 2), bottom});
            } finally {
                gc.setBackground(oldBackground);
                gc.setForeground(oldForeground);
            }
            // The arrow is painted in tag mode at bodyLeft, so it lands 4 pixels into the body,
            // and only after this painter's colors are restored.
            if (this.arrow != null) {
                this.arrow.paint(bodyLeft, top, height, true, style, gc);
            }
            RefPainter.drawCentered(gc, textLeft, top, height, foreground, textHeight, text);
            // Suffixes start 4 pixels after the name. The ahead count is drawn in dark red, and
            // the behind count in dark green moved right by aheadWidth.
            int suffixLeft = textLeft + (textWidth + 4);
            try {
                if (aheadString != null) {
                    RefPainter.drawCentered(gc, suffixLeft, top, height, gc.getDevice().getSystemColor(SWT.COLOR_DARK_RED), textHeight, aheadString);
                    suffixLeft += aheadWidth;
                }
                if (behindString != null) {
                    RefPainter.drawCentered(gc, suffixLeft, top, height, gc.getDevice().getSystemColor(SWT.COLOR_DARK_GREEN), textHeight, behindString);
                }
            } finally {
                gc.setBackground(oldBackground);
                gc.setForeground(oldForeground);
            }
        }
        setRight(right);
        return right;
    }
}
