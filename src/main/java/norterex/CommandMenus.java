/*
 * Builds the application's menu bar and the shared registry of its actions. The constructor
 * assembles five menus in a fixed order and then completes the bar. Each entry built here goes
 * through addItem, which places the key in a menu, registers its label and description in the same
 * ActionMap, and returns the entry so shortcuts can be chained onto it. attach is called
 * afterwards to fill a tools model from a repository context and install the bar into a host. The
 * static CONTEXT menu only adds keys and registers nothing.
 */
package norterex;

import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.HideViewItem;
import com.miratra.core.gui.KeyModifiers;
import com.miratra.core.gui.MaximizeViewItem;
import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class CommandMenus {
    public static final ActionKey COMPARE = ActionKey.of("compare");
    public static final ActionKey LOG = ActionKey.of("log");
    public static final ActionKey COMMIT_NEXT = ActionKey.of("commit-next");
    public static final ActionKey COMMIT_PREVIOUS = ActionKey.of("commit-previous");
    public static final ActionKey COMMIT_FIRST = ActionKey.of("commit-first");
    public static final ActionKey COMMIT_LAST = ActionKey.of("commit-last");
    public static final ActionKey COMMIT_PRECEDING_LINE = ActionKey.of("commit-preceding-line");
    public static final ActionKey UNDO_GOTO = ActionKey.of("undo-goto");
    public static final ActionKey WINDOW_HIDE_VIEW = ActionKey.of("windowHideView");
    public static final ActionKey WINDOW_LINE_HISTORY = ActionKey.of("windowLineHistory");
    /**
     * Reuses the key defined in ActionKeys instead of creating a new one, so both constants refer
     * to the same key.
     */
    public static final ActionKey WINDOW_MAXIMIZE_RESTORE = ActionKeys.WINDOW_MAXIMIZE_RESTORE;

    /**
     * The commands that the context menu of the annotated lines shares with the menu bar: those on
     * the commit of the selected line.
     */
    public static final MenuBuilder CONTEXT = buildContextMenu();

    /**
     * Field initializers run before the constructor body, so the build methods called there can
     * already register into this map.
     */
    private final ActionMap actions = new ActionMap();
    private final ToolBarBuilderFactory menuBar = new ToolBarBuilderFactory();

    /**
     * The menus are added in this order, which is the order they appear on the bar; complete runs
     * only after all of them are added.
     */
    public CommandMenus() {
        menuBar.addMenu(buildMainMenu());
        menuBar.addMenu(buildToolsMenu());
        menuBar.addMenu(buildHistoryMenu());
        menuBar.addMenu(buildCommitMenu());
        menuBar.addMenu(buildWindowMenu());
        menuBar.complete();
    }

    public ActionMap getActions() {
        return actions;
    }

    public ToolBarBuilderFactory getMenuBar() {
        return menuBar;
    }

    /**
     * The repository context fills the tools model before install, so the bar is installed with
     * that context's tool entries and its command context.
     */
    public void attach(ActionMenu menuHost, MenuKit repoContext) {
        ToolsMenuModel model = new ToolsMenuModel();
        repoContext.populateToolsMenu(model);

        menuBar.install(menuHost, model, repoContext.getCommandContext());
    }

    private MenuBuilder buildMainMenu() {
        MenuBuilder menu = new MenuBuilder(MenuLabels.fileMenu());
        addItem(menu, COMPARE, HistoryStrings.getShowChangesName(), HistoryStrings.getShowChangesDescription());
        addItem(menu, LOG, HistoryStrings.getOpenLogName(), HistoryStrings.getOpenLogDescription());
        menu.addSeparator();
        CommonActions.addFileMenuItems(menu, actions);
        return menu;
    }

    private MenuBuilder buildToolsMenu() {
        MenuBuilder menu = MenuFactory.createToolsMenu(actions);
        menu.addSeparator();
        MenuUtils.populate(menu, actions);
        return menu;
    }

    private MenuBuilder buildHistoryMenu() {
        return MenuFactory.createHistoryMenu(actions);
    }

    private MenuBuilder buildCommitMenu() {
        MenuBuilder menu = new MenuBuilder(HistoryStrings.getGoToLabel());
        // Each navigation entry gets a shortcut with the modifier from KeyModifiers: Home, Up,
        // Down and End move to the first, previous, next and last commit.
        addItem(menu, COMMIT_FIRST, HistoryStrings.getFirstCommitName(), HistoryStrings.getFirstCommitDescription())
            .withAccelerator(SWT.HOME, KeyModifiers.getNavigationModifier());
        addItem(menu, COMMIT_PREVIOUS, HistoryStrings.getPreviousCommitName(), HistoryStrings.getPreviousCommitDescription())
            .withAccelerator(SWT.ARROW_UP, KeyModifiers.getNavigationModifier());
        addItem(menu, COMMIT_NEXT, HistoryStrings.getNextCommitName(), HistoryStrings.getNextCommitDescription())
            .withAccelerator(SWT.ARROW_DOWN, KeyModifiers.getNavigationModifier());
        addItem(menu, COMMIT_LAST, HistoryStrings.getLastCommitName(), HistoryStrings.getLastCommitDescription())
            .withAccelerator(SWT.END, KeyModifiers.getNavigationModifier());
        menu.addSeparator();
        // Page Up with the same modifier jumps to the commit preceding the selected line.
        addItem(menu, COMMIT_PRECEDING_LINE, HistoryStrings.getPrecedingCommitName(), HistoryStrings.getPrecedingCommitDescription())
            .withAccelerator(SWT.PAGE_UP, KeyModifiers.getNavigationModifier());
        menu.addSeparator();
        // Undo is bound to a fixed Ctrl+Z instead of the navigation modifier.
        addItem(menu, UNDO_GOTO, HistoryStrings.getUndoGoToName(), HistoryStrings.getUndoCommitSelectionDescription())
            .withAccelerator('Z', SWT.CTRL);
        menu.addSeparator();
        CommitMenuUtils.populate(menu, actions);
        return menu;
    }

    private MenuBuilder buildWindowMenu() {
        MenuBuilder menu = new MenuBuilder(MenuLabels.windowMenu());
        CommonActions.addWindowMenuItems(menu, actions);
        menu.addSeparator();
        // The entries returned by addItem are handed to MaximizeViewItem and HideViewItem for
        // further setup.
        MaximizeViewItem.configure(addItem(menu, WINDOW_MAXIMIZE_RESTORE, "Maximize View", "Maximize or restore the current view."));
        HideViewItem.configure(addItem(menu, WINDOW_HIDE_VIEW, "Hide View", "Hide the currently focused view."));
        menu.addSeparator();
        // Line history is bound to the primary modifier plus Shift plus 1.
        addItem(menu, WINDOW_LINE_HISTORY, "Line History", "History of the selected line.")
            .withAccelerator('1', KeyModifiers.PRIMARY_MODIFIER | SWT.SHIFT);
        menu.addSeparator();
        menu.add("windows");
        return menu;
    }

    /**
     * Runs during static initialization, which follows textual order. The ActionKey constants must
     * therefore stay declared above CONTEXT, or COMMIT_PRECEDING_LINE would still be null here.
     */
    private static MenuBuilder buildContextMenu() {
        MenuBuilder menu = new MenuBuilder();
        menu.add(CommitMenuUtils.COMMIT_DIFF);
        menu.add(CommitMenuUtils.COMMIT_DETAILS);
        menu.addSeparator();
        menu.add(COMMIT_PRECEDING_LINE);
        return menu;
    }

    /**
     * Adds the key to the menu before registering it. The returned ActionEntry lets callers chain
     * withAccelerator.
     */
    private @NotNull ActionEntry addItem(@NotNull MenuBuilder menu, @NotNull ActionKey key, @NotNull String label, @NotNull String description) {
        menu.add(key);
        return actions.register(key, label, description);
    }
}
