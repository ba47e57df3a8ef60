/*
 * Base for painters that draw one piece of a ref row onto an SWT GC and record where they drew.
 * paint takes a left x, a row top, a row height and a tag flag, and returns the right edge. The
 * label painters call setBounds at the start, and left and right stay -1 until that happens. A
 * painter can own child painters, which are added through addChild and exposed as a read-only
 * view. The static helpers give the 1-pixel top inset and 3-pixel height reduction the label
 * shapes share, and draw text centered in that area.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

abstract class RefPainter {
    private final RefNode node;
    private List children;
    private int left;
    private int right;
    private int width;

    public abstract int paint(int x, int y, int height, boolean inset, ItemStyle style, GC gc);

    public static int offsetRight(int top) {
        return top + 1;
    }

    /**
     * Callers pass the row height here; the result is the usable shape height, so 20 gives 17.
     */
    public static int offsetLeft(int top) {
        return top - 3;
    }

    /**
     * The width parameter is used as a row height and the color as the text foreground. The offset
     * is (height - 3 - stringHeight + 1) / 2, floored at 0 and added to top+1. For height 20 and a
     * 15-pixel string, (17-15+1)/2 = 1, so the text is drawn at top+2 with a transparent
     * background. The GC foreground is restored afterwards.
     */
    public static void drawCentered(GC gc, int left, int top, int width, Color background, int stringHeight, String str) {
        if (background == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        Color oldForeground = gc.getForeground();
        try {
            gc.setForeground(background);
            int offset = ((offsetLeft(width) - stringHeight) + 1) / 2;
            int clampedOffset = Math.max(0, offset);
            gc.drawString(str, left, top + offsetRight(0) + clampedOffset, true);
        } finally {
            gc.setForeground(oldForeground);
        }
    }

    protected RefPainter(RefNode node) {
        // -1 marks the horizontal extent as not yet painted.
        this.left = -1;
        this.right = -1;
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.node = node;
    }

    public final List getChildren() {
        // Returns an empty list until a child is added. After that it returns an unmodifiable
        // view, which reflects later additions.
        List unmodifiableList = this.children != null ? Collections.unmodifiableList(this.children) : Collections.emptyList();
        if (unmodifiableList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return unmodifiableList;
    }

    protected final Color getColor(ItemStyle style) {
        return style != null ? style.highlight.getTextColor(this.node, style.selected) : null;
    }

    protected final boolean isHighlighted(ItemStyle style) {
        return style != null && style.visible;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setBounds(int left, int width) {
        this.left = left;
        this.width = width;
    }

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void addChild(RefPainter child) {
        if (child == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }
}
