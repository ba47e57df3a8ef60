package norterex;

import norterex.CellContext;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

/**
 * Renders tree cells whose items create their own components and execute actions against the
 * session.
 */
final class ExecuteActionHandler extends CellRenderer {

    private final Line2 session;

    private final CheckStateController component;

    public ExecuteActionHandler(RootStateProvider provider, @NotNull Line2 session) {
        this.session = session;
        // When no provider is given, there is no check state, and getComponent returns null.
        component = provider == null ? null : new CheckStateController(this, provider);
    }

    public CellContext createComponentFor(@NotNull ItemTreeNode node, @NotNull ColumnContext context) {
        return node.getItem().createComponent();
    }

    /**
     * Nodes without an item are ignored. Other overloads assume the item is present and will throw
     * if it is not.
     */
    public void executeActionWith(@NotNull ItemTreeNode node, @NotNull ColumnContext context, @NotNull MarkdownWriter handler) {
        ExecutableItem item = (ExecutableItem) node.getItem();
        if (item == null) {
            return;
        }
        item.render(new BranchItemsProvider(node), handler, session);
    }

    @Override
    public CheckStateController getComponent() {
        return component;
    }

    /**
     * Writes the item's details. The node's item must be an ExecutableItem, or the cast throws.
     */
    public void executeAction(@NotNull ItemTreeNode node, @NotNull MarkdownWriter handler) {
        ((ExecutableItem) node.getItem()).renderDetails(new BranchItemsProvider(node), handler, session);
    }

    public String getTitle(ItemTreeNode node) {
        return node.getItem().getTitle();
    }

    /**
     * The untyped overloads cast to ItemTreeNode. Passing any other TreeNode throws
     * ClassCastException.
     */
    @Override
    public void executeAction(TreeNode node, MarkdownWriter handler) {
        executeAction((ItemTreeNode) node, handler);
    }

    @Override
    public void executeActionWith(TreeNode node, ColumnContext context, MarkdownWriter handler) {
        executeActionWith((ItemTreeNode) node, context, handler);
    }

    @Override
    public CellContext createComponentFor(TreeNode node, ColumnContext context) {
        return createComponentFor((ItemTreeNode) node, context);
    }
}
