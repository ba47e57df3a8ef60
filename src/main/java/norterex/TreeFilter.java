/*
 * Wraps another GraphColors and passes every colour request on, but turns enabled off for nodes
 * that the subclass filters out.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colours of a commit graph that filter its nodes: a node is drawn in the wrapped colours when it
 * is included and not excluded, and dimmed (disabled) otherwise. Subclasses answer the same for
 * the pair of nodes at the ends of an edge.
 */
abstract class TreeFilter extends DelegatingGraphColors {

    protected TreeFilter(@NotNull GraphColors colors) {
        super(colors);
    }

    /**
     * The pair methods make the same decision for the two nodes at the ends of an edge.
     */
    protected abstract boolean excludePair(RefNode refNode, RefNode refNode2);

    protected abstract boolean includePair(RefNode refNode, RefNode refNode2);

    protected abstract boolean excludeNode(RefNode refNode);

    protected abstract boolean includeNode(RefNode refNode);

    private boolean shows(RefNode node) {
        // Short-circuits, so excludeNode is asked only about nodes that are included.
        return includeNode(node) && !excludeNode(node);
    }

    @Override
    public Color getRowColor(RefNode ref, NodeView targetView, boolean enabled) {
        // A row that is already disabled stays disabled, and shows is evaluated only when enabled
        // is true.
        return super.getRowColor(ref, targetView, enabled && shows(ref));
    }

    @Override
    public Color getTextColor(RefNode ref, boolean enabled) {
        return super.getTextColor(ref, enabled && shows(ref));
    }

    @Override
    public Color getCellColor(RefNode ref, boolean selected, boolean enabled) {
        return super.getCellColor(ref, selected, enabled && shows(ref));
    }
}
