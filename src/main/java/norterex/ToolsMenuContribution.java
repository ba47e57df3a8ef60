/*
 * Contributes the application's tools menu, titled with the app title. populate builds a
 * ToolsMenuItems with four fixed entries and adds a listener to the session's tool bar factory. It
 * then initializes the items and has the factory build the menu from them and a model with "tools"
 * and "windows" fillers. refresh reloads the app context. update refreshes the process registry
 * when a selected owner is a ToolsView.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.Menu;

final class ToolsMenuContribution extends MenuContribution {
    final RepositoryApplication app;

    private final ContextType menuContext;
    private final MenuState menuState;

    public ToolsMenuContribution(final RepositoryApplication app, final ContextType menuContext,
                                 final MenuState menuState) {
        super(AppInfo.getTitle());
        // Arguments are checked in order, so the exception names the index, 0 to 2, of the first
        // null one.
        if (app == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (menuContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (menuState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.app = app;
            this.menuContext = menuContext;
            this.menuState = menuState;
        }
    }

    @Override
    public void refresh() {
        this.app.getAppContext().reload();
    }

    @Override
    public void update(final WindowRegistry selection) {
        // Returns after the first ToolsView, so the registry is refreshed at most once per update
        // and not at all when no ToolsView is selected.
        for (final TaskOwner taskOwner : selection.getOwners()) {
            if (taskOwner instanceof ToolsView) {
                this.app.getProcessRegistry().refresh();
                return;
            }
        }
    }

    @Override
    public void populate(final Menu menu, final WindowRegistry selection) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The same context object is handed to each of the three actions created below.
            final ActionContext actionContext = SwtThreads.getSharedData().getContext();
            final ToolsMenuItems menuBuilder = new ToolsMenuItems(this.menuState, this.menuContext, this.app.getRepoService().getSession().getActions());
            menuBuilder.add(ActionKeys.NEW_WINDOW, this.app.getWorkspace().getView());
            menuBuilder.add(ActionKeys.REPOSITORY_ADD, new ProjectToolBarAction(this, actionContext));
            menuBuilder.add(ActionKeys.REPOSITORY_CLONE, new LogToolBarAction(this, actionContext));
            menuBuilder.add(ActionKeys.OPEN_DOCUMENTATION, new ShowDocumentationAction(actionContext));

            MainMenuBuilder2 mainMenu = this.app.getRepoService().getSession();
            ToolBarBuilderFactory toolBarFactory = mainMenu.getMenuBar();
            // The listener receives this contribution, the session and the item builder, and is
            // added before the items are initialized.
            toolBarFactory.addListener(new SeenFilterListener(this, mainMenu, menuBuilder));
            menuBuilder.initialize();
            final ToolsMenuModel menuModel = this.buildToolsMenu("tools", this.app.getAppContext().getHistory(), selection);
            // The items are read only after initialize has run on the builder.
            toolBarFactory.build(menuBuilder.getItems(), menuModel, menu);
        }
    }

    /**
     * The given id, "tools" from populate, gets a filler over the app history settings, and
     * "windows" gets a filler over the current selection.
     */
    private ToolsMenuModel buildToolsMenu(final String id, final ToolSettings toolSettings, final WindowRegistry selection) {
        final ToolsMenuModel model = new ToolsMenuModel();
        model.add(id, new MenuItemsFiller(this, toolSettings));
        model.add("windows", new MenuRecentsFiller(this, selection));
        return model;
    }
}
