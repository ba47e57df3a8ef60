/*
 * Base for a popup menu of external tools. The constructor builds the SWT menu through
 * RefMenuInit, passing itself as the contributor, and RefMenuInit calls clearItems when the menu
 * hides. populate wraps the SWT menu in a MenuBuilder and lets the subclass fill it, which it may
 * do with addItems. If nothing was added, it adds a No items label. Providers put on the menu are
 * kept in items until it hides.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public abstract class RefMenu
    implements com.miratra.core.gui.MenuContributor
{
    private final ActionMenu context;
    private final ToolSettings refSource;
    private final List items;
    private final Menu menu;

    protected RefMenu(ActionMenu context, ToolSettings refSource, Shell parent)
    {
        if (context == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (refSource == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (parent == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

        this.items = new ArrayList();
        this.context = context;
        this.refSource = refSource;

        // The menu is created inside this constructor, before any subclass constructor body has
        // run.
        this.menu = (new RefMenuInit(this, parent, this)).create();
    }

    @Override
    public final void populate(Menu menu, Point location)
    {
        if (menu == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        com.miratra.core.gui.MenuBuilder guiMenu = new com.miratra.core.gui.MenuBuilder(menu, context);

        populate(guiMenu, location);

        com.miratra.core.gui.MenuBuilder group = guiMenu;

        if (group.isEmpty()) {
            group.addLabel("No items");
        }

        group.build();
    }

    protected abstract void populate(com.miratra.core.gui.MenuBuilder guiMenu, Point point);

    protected final void addItems(com.miratra.core.gui.MenuBuilder guiMenu)
    {
        if (guiMenu == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        Iterable entries = refSource.getTools();
        Iterator iterator = entries.iterator();

        // The loop ends only through the hasNext check at the top; continue jumps to the
        // always-true while test.
        do {
            if (!iterator.hasNext())
                break;

            ExternalTool nextItem = (ExternalTool)iterator.next();

            ToolProvider provider = createItem(nextItem);

            // Tools that yield no provider, or whose item is hidden, are skipped and not tracked.
            if (provider == null || !provider.getTool().isVisible())
                continue;

            this.items.add(provider);

            guiMenu.add(provider.getTool());
        } while (true);
    }

    protected abstract ToolProvider createItem(ExternalTool nextItem2);

    public final Menu getMenu()
    {
        if (menu == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return menu;
    }

    final void clearItems()
    {
        // Each provider is reset and removed, so the list is empty for the next showing.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ((ToolProvider)iterator.next()).reset();
            iterator.remove();
        }
    }
}
