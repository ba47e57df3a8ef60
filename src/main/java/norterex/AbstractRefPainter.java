/*
 * Base for ref label painters that keep a view, its label text, the node it belongs to and an
 * optional style. The constructor rejects a null view, text or node but accepts a null style. With
 * a null style getBackground yields null, and the subclasses' paint methods skip drawing in that
 * case. A subclass that wants a leading arrow calls createArrow from its constructor.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

abstract class AbstractRefPainter extends RefPainter {
    private final NodeView refName;
    private final String text;
    private final RefNode refNode;
    private final ItemStyle style;

    protected AbstractRefPainter(NodeView refName, String text, RefNode node, ItemStyle style) {
        super(node);
        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (node == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.refName = refName;
        this.text = text;
        this.refNode = node;
        this.style = style;
    }

    public final Color getBackground() {
        // The row color comes from the style's highlight for this node and view, using the style's
        // selected flag; a null style gives null.
        return this.style != null ? this.style.highlight.getRowColor(this.refNode, this.refName, this.style.selected) : null;
    }

    public NodeView getRef() {
        NodeView nodeView = this.refName;
        if (nodeView == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return nodeView;
    }

    public String getText() {
        String result = this.text;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return result;
    }

    /**
     * Returns null and adds no child when the view is neither selectable nor expandable. Otherwise
     * the arrow is filled exactly when the view is selectable, and it is registered as a child so
     * it shows up in getChildren.
     */
    protected final ArrowPainter createArrow() {
        boolean selectable = getRef().isSelectable();
        boolean expandable = getRef().isExpandable();
        if (!selectable && !expandable) {
            return null;
        }
        ArrowPainter arrow = new ArrowPainter(selectable, this.refNode);
        addChild(arrow);
        return arrow;
    }
}
