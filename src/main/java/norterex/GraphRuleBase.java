/*
 * Wraps another GraphColors and hands every colour request on to it. Row, text and cell colours
 * are forced to their disabled form for any ref that the subclass's one-node isSelectable rejects.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colours of a commit graph under node rules: a node that the rules do not let the user select is
 * drawn disabled. Subclasses answer the rules for one node and for a pair of nodes (the two ends of
 * a link), and whether nodes may be moved.
 */
public abstract class GraphRuleBase extends DelegatingGraphColors {

    protected GraphRuleBase(@NotNull GraphColors colors) {
        super(colors);
    }

    /**
     * The pair overloads and both isMovable methods play no part in the colour methods here. Only
     * the one-node isSelectable affects colours.
     */
    protected abstract boolean isSelectable(RefNode node1, RefNode node2);

    protected abstract boolean isMovable(RefNode node1, RefNode node2);

    protected abstract boolean isSelectable(RefNode node);

    protected abstract boolean isMovable(RefNode node);

    @Override
    public Color getRowColor(RefNode ref, NodeView targetView, boolean enabled) {
        // A call that is already disabled stays disabled, and the short-circuit then never asks
        // isSelectable. An enabled call for a ref that cannot be selected is passed on as
        // disabled.
        return super.getRowColor(ref, targetView, enabled && isSelectable(ref));
    }

    @Override
    public Color getTextColor(RefNode ref, boolean enabled) {
        return super.getTextColor(ref, enabled && isSelectable(ref));
    }

    @Override
    public Color getCellColor(RefNode ref, boolean selected, boolean enabled) {
        return super.getCellColor(ref, selected, enabled && isSelectable(ref));
    }
}
