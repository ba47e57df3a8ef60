/*
 * Defines the index editor's action keys and, for each instance, builds an action registry with
 * labels, descriptions, accelerators and icons. It also builds five menus, File, Edit, View,
 * Navigate and Window, and adds them in that order before the menu registry is completed.
 * IndexEditorToolBar registers the handlers for these keys on this registry. runAction then
 * installs the menus on a window's shell, after the window has filled dynamic slots such as the
 * list of open windows.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.KeyModifiers;
import com.miratra.core.gui.MenuBuilder;

public final class IndexEditorActions
{
    /**
     * Each key is created in the static block at the end of the class, by its string id.
     */
    public static final ActionKey SAVE;

    public static final ActionKey LAYOUT_ALL;

    public static final ActionKey LAYOUT_LEFT_RIGHT_ABOVE_MERGE;

    public static final ActionKey LAYOUT_LEFT_MERGE;

    public static final ActionKey LAYOUT_RIGHT_MERGE;
    /**
     * Receives the entries added by addAction and by the shared helpers that add common File,
     * Edit, View, Navigate and Window items.
     */
    @NotNull
    private final ActionRegistry actionRegistry;
    /**
     * Holds the five menus built in the constructor, which runAction installs.
     */
    @NotNull
    private final ToolBarBuilderFactory menuRegistry;

    /**
     * The menus are added in menu-bar order, and complete is called only after the last one.
     */
    public IndexEditorActions() {
        this.actionRegistry = new ActionRegistry();
        this.menuRegistry = new ToolBarBuilderFactory();
        this.menuRegistry.addMenu(this.createToolBarMenu());
        this.menuRegistry.addMenu(this.createContextMenu());
        this.menuRegistry.addMenu(this.createViewMenu());
        this.menuRegistry.addMenu(this.createDiffMenu());
        this.menuRegistry.addMenu(this.createWindowMenu());
        this.menuRegistry.complete();
    }

    public ActionRegistry getActionRegistry() {
        return this.actionRegistry;
    }

    public ToolBarBuilderFactory getMenuRegistry() {
        return this.menuRegistry;
    }

    /**
     * A fresh ToolsMenuModel is filled on each call, so the dynamic slots come from the view's
     * current state; the menus go onto the view's command context, the editor's own shell.
     */
    public void runAction(final ActionMenu binding, final MenuKit view) {
        final ToolsMenuModel toolsMenu = new ToolsMenuModel();
        view.populateToolsMenu(toolsMenu);
        this.menuRegistry.install(binding, toolsMenu, view.getCommandContext());
    }

    private MenuBuilder createToolBarMenu() {
        final MenuBuilder menu = new MenuBuilder(ToolBarTexts.getFileMenuTitle());
        // Save gets an accelerator with the platform's primary modifier and a toolbar icon; the
        // shared File items follow after a separator.
        this.addAction(menu, IndexEditorActions.SAVE, SaveTexts.getLabel(), SaveTexts.getDescription()).withAccelerator(83, KeyModifiers.PRIMARY_MODIFIER).withIcon(CommonImages.getSaveImage(), SaveTexts.getToolbarLabel());
        menu.addSeparator();
        CommonActions.addFileMenuItems(menu, this.actionRegistry);
        return menu;
    }

    private MenuBuilder createContextMenu() {
        final MenuBuilder menu = new MenuBuilder(ToolBarTexts.getEditMenuTitle());
        ActionKeys.addEditItems(menu, this.actionRegistry);
        menu.addSeparator();
        ActionKeys.addStagingItems(menu, true, this.actionRegistry);
        menu.addSeparator();
        // The move actions use a modifier value that depends on Platform.isMac; each entry is both
        // a menu item and a toolbar button.
        this.addAction(menu, ViewActionKeys.MOVE_RIGHT, MoveTexts.getMoveRightLabel(), MoveTexts.getMoveRightDescription()).withAccelerator(16777220, Platform.isMac() ? 4456448 : 65536).withIcon(NavigationImages.getMoveRightImage(), MoveTexts.getMoveRightToolbarLabel());
        this.addAction(menu, ViewActionKeys.MOVE_LEFT, MoveTexts.getMoveLeftLabel(), MoveTexts.getMoveLeftDescription()).withAccelerator(16777219, Platform.isMac() ? 4456448 : 65536).withIcon(NavigationImages.getMoveLeftImage(), MoveTexts.getMoveLeftToolbarLabel());
        menu.addSeparator();
        ActionBarLayout.addMenuItems(menu, this.actionRegistry);
        return menu;
    }

    private MenuBuilder createViewMenu() {
        final MenuBuilder menu = new MenuBuilder(ToolBarTexts.getViewMenuTitle());
        // The four layout entries use distinct key codes with the same modifier expression; their
        // labels and descriptions are English literals, not resource texts.
        this.addAction(menu, IndexEditorActions.LAYOUT_ALL, "All", "Show the HEAD, Index and working tree file content.").withAccelerator(49, 0x40000 | KeyModifiers.getAlternateModifier()).withIcon(LayoutImages.getAllImage(), "All");
        this.addAction(menu, IndexEditorActions.LAYOUT_LEFT_MERGE, "HEAD and Index", "Show the HEAD and Index file content.").withAccelerator(50, 0x40000 | KeyModifiers.getAlternateModifier()).withIcon(LayoutImages.getLeftMergeImage(), "HEAD + Index");
        this.addAction(menu, IndexEditorActions.LAYOUT_RIGHT_MERGE, "Index and Working Tree", "Show the Index and working tree file.").withAccelerator(51, 0x40000 | KeyModifiers.getAlternateModifier()).withIcon(LayoutImages.getRightMergeImage(), "Index + Working Tree");
        this.addAction(menu, IndexEditorActions.LAYOUT_LEFT_RIGHT_ABOVE_MERGE, "HEAD and Working Tree Above Index", "Show the HEAD and working tree above the Index file content.").withAccelerator(52, 0x40000 | KeyModifiers.getAlternateModifier()).withIcon(LayoutImages.getAboveMergeImage(), "Index Below");
        menu.addSeparator();
        ViewActionKeys.addRevisionItems(menu, this.actionRegistry);
        menu.addSeparator();
        ActionKeys.addViewItems(menu, this.actionRegistry);
        return menu;
    }

    private MenuBuilder createDiffMenu() {
        final MenuBuilder menu = new MenuBuilder(ToolBarTexts.getNavigateMenuTitle());
        // Previous and next change use the same key code and differ only in the modifier argument,
        // which is zero for next.
        this.addAction(menu, ViewActionKeys.PREVIOUS_CHANGE, ChangeNavigationTexts.getPreviousLabel(), ChangeNavigationTexts.getPreviousDescription()).withAccelerator(16777231, 131072).withIcon(NavigationImages.getPreviousChangeImage(), ChangeNavigationTexts.getPreviousToolbarLabel());
        this.addAction(menu, ViewActionKeys.NEXT_CHANGE, ChangeNavigationTexts.getNextLabel(), ChangeNavigationTexts.getNextDescription()).withAccelerator(16777231, 0).withIcon(NavigationImages.getNextChangeImage(), ChangeNavigationTexts.getNextToolbarLabel());
        menu.addSeparator();
        ActionKeys.addNavigationItems(menu, this.actionRegistry);
        return menu;
    }

    private MenuBuilder createWindowMenu() {
        final MenuBuilder menu = new MenuBuilder(ToolBarTexts.getWindowMenuTitle());
        CommonActions.addWindowMenuItems(menu, this.actionRegistry);
        menu.addSeparator();
        // A named placeholder that IndexEditor.populateToolsMenu fills with the list of open
        // windows.
        menu.add("windows");
        return menu;
    }

    @NotNull
    private ActionEntry addAction(@NotNull final MenuBuilder menuBuilder, @NotNull final ActionKey actionKey, @NotNull final String label, @NotNull final String description) {
        // Adds the key to the menu and registers its texts; the returned entry lets callers chain
        // an accelerator and an icon.
        menuBuilder.add(actionKey);
        return this.actionRegistry.register(actionKey, label, description);
    }

    static {
        SAVE = ActionKey.create("file-save");
        LAYOUT_ALL = ActionKey.create("view-layout-all");
        LAYOUT_LEFT_RIGHT_ABOVE_MERGE = ActionKey.create("view-layout-left-right-above-merge");
        LAYOUT_LEFT_MERGE = ActionKey.create("view-layout-left-merge");
        LAYOUT_RIGHT_MERGE = ActionKey.create("view-layout-right-merge");
    }
}
