/*
 * Links tree nodes to their on-screen cells: subclasses create the cell context for each column,
 * expose the checkbox filter and run node actions, writing any output through a MarkdownWriter.
 */
package norterex;

import com.miratra.common.gui.NodeFilter;
import com.miratra.core.gui.MarkdownWriter;

/**
 * The model behind the cells of a tree: it makes the component that shows a node in a column and
 * runs the node's action, with or without the column it was started from.
 */
abstract class CellRenderer {

    public abstract CellContext createComponentFor(TreeNode node, ColumnContext context);

    /**
     * The check state of the tree's nodes, as the filter of its checked rows; null where the tree
     * has no checkboxes.
     */
    public abstract NodeFilter getComponent();

    public abstract void executeAction(TreeNode node, MarkdownWriter handler);

    /**
     * The column-aware form of executeAction, for actions started from a particular column.
     */
    public abstract void executeActionWith(TreeNode node, ColumnContext context, MarkdownWriter handler);
}
