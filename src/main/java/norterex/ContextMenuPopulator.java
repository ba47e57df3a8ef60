/*
 * Fills a context menu in two stages. First, when an action task is present, it collects the item
 * of each node in the outer tree table and lets that task add entries through a MenuBuilder tied
 * to the shared menu state. Then it appends the extra contributor items, with a single separator
 * before them when needed. The four fields are set once by the constructor and read on every
 * populate call.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuPopulator implements MenuContributor {
    final ListTask actions;
    final ActionMenu menuState;
    final List menuContributors;
    final BranchTreeTable outer;

    ContextMenuPopulator(BranchTreeTable outer, final ListTask actions, final ActionMenu menuState, final List menuContributors) {
        this.outer = outer;
        this.actions = actions;
        this.menuState = menuState;
        this.menuContributors = menuContributors;
    }

    @Override
    public void populate(final Menu menu, final Point point) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (this.actions != null) {
                final List list = new ArrayList();
                // Items are gathered in the table's node order, so the task sees them in that same
                // order.
                for (final ItemTreeNode treeNode2 : (List<ItemTreeNode>) this.outer.treeTable.getNodes()) {
                    list.add(treeNode2.getItem());
                }
                final MenuBuilder builder = new MenuBuilder(menu, this.menuState);
                this.actions.process(list, builder);
                // The entries are put into the menu only when there are any.
                if (!builder.isEmpty()) {
                    builder.flush();
                }
            }
            final int itemCount = menu.getItemCount();
            // a separator is needed only if the menu does not already end with one
            boolean addSeparator = itemCount > 0 && menu.getItem(itemCount - 1).getStyle() != 2;
            for (final ActionItem contributor : (List<ActionItem>) this.menuContributors) {
                // The flag is cleared after the first separator, so at most one is added, and none
                // when the contributor list is empty.
                if (addSeparator) {
                    addSeparator = false;
                    new MenuItem(menu, 2);
                }
                MenuItemFactory.addTo(contributor, menu);
            }
        }
    }
}
