/*
 * Builds the conflict solver window's action registry and menu bar once, in the constructor, and
 * hands out both through the getters. The registry must exist before any menu is built, because
 * addItem and the CommonActions helpers register entries into it while the menus are filled. Each
 * build method returns a filled MenuBuilder that is added in bar order before complete() closes
 * the set. Entries added through addItem get a title and description registered here. Entries
 * added by key alone rely on texts registered by others.
 */
package norterex;

import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * The conflict solver window's presentation: its action registry and its File, Edit, View, Go To
 * and Window menus. The texts of the solver's own actions are registered once, here.
 */
public final class WorkspacePresentation implements ViewPresentation {
  /**
   * Holds the titles and descriptions registered by addItem and by the CommonActions helpers; the
   * same instance is returned by getRegistry.
   */
  private final ActionRegistry registry;
  private final ToolBarBuilderFactory menuBuilder;

  public WorkspacePresentation() {
    // Created before any build method runs, since the File, Go To and Window builders register
    // into it; building a menu first would hit a null registry.
    registry = new ActionRegistry();
    menuBuilder = new ToolBarBuilderFactory();

    // Menus are added in menu-bar order; complete() is called only after all are added.
    menuBuilder.addMenu(buildFileMenu());
    menuBuilder.addMenu(buildEditMenu());
    menuBuilder.addMenu(buildViewMenu());
    menuBuilder.addMenu(buildGoToMenu());
    menuBuilder.addMenu(buildWindowMenu());
    menuBuilder.complete();
  }

  public ActionRegistry getRegistry() {
    return registry;
  }

  public ToolBarBuilderFactory getMenuBuilder() {
    return menuBuilder;
  }

  /**
   * File menu: the resolve entry with its own texts, a separator, then the common file items,
   * which are registered through the same registry.
   */
  private MenuBuilder buildFileMenu() {
    final MenuBuilder fileMenu = new MenuBuilder(ConflictSolverTexts.getFileLabel());
    // The resolve description is a fixed literal here, while the Go To entries take their
    // descriptions from the text classes.
    addItem(fileMenu, ConflictSolverActions.RESOLVE, ResolveText.getActionName(), "Mark the file as resolved.");
    fileMenu.addSeparator();
    CommonActions.addFileMenuItems(fileMenu, registry);
    return fileMenu;
  }

  /**
   * The edit entries and the ways of taking one side or both sides into the merged result; their
   * actions come with their own texts from the window's toolbar actions.
   */
  private MenuBuilder buildEditMenu() {
    final MenuBuilder editMenu = new MenuBuilder(ConflictSolverTexts.getEditLabel());
    editMenu.add(EditActionIds.UNDO);
    editMenu.add(EditActionIds.REDO);
    editMenu.addSeparator();
    editMenu.add(EditActionIds.CUT);
    editMenu.add(EditActionIds.COPY);
    editMenu.add(EditActionIds.PASTE);
    editMenu.addSeparator();
    editMenu.add(ViewActionIds.APPLY_FROM_LEFT);
    editMenu.add(ViewActionIds.APPLY_FROM_RIGHT);
    editMenu.addSeparator();
    editMenu.add(ConflictSolverActions.TAKE_RIGHT);
    editMenu.add(ConflictSolverActions.TAKE_LEFT);
    editMenu.add(ConflictSolverActions.TAKE_LEFT_THEN_RIGHT);
    editMenu.add(ConflictSolverActions.TAKE_RIGHT_THEN_LEFT);
    return editMenu;
  }

  /**
   * The View menu holds only the whitespace toggle, added by key; no texts for it are registered
   * here.
   */
  private MenuBuilder buildViewMenu() {
    final MenuBuilder viewMenu = new MenuBuilder(ConflictSolverTexts.getViewLabel());
    viewMenu.add(ViewActionIds.IGNORE_WHITESPACE);
    return viewMenu;
  }

  private MenuBuilder buildGoToMenu() {
    final MenuBuilder goToMenu = new MenuBuilder(ConflictSolverTexts.getGoToLabel());
    // Change navigation takes its label and description from ChangeNavigationTexts, while conflict
    // navigation below uses ConflictSolverTexts.
    addItem(goToMenu, ViewActionIds.PREVIOUS_CHANGE, ChangeNavigationTexts.getPreviousLabel(), ChangeNavigationTexts.getPreviousDescription());
    addItem(goToMenu, ViewActionIds.NEXT_CHANGE, ChangeNavigationTexts.getNextLabel(), ChangeNavigationTexts.getNextDescription());
    goToMenu.addSeparator();
    // The toolbar shows the short "Prev." form of the previous-conflict label.
    addItem(goToMenu, ConflictSolverActions.PREVIOUS_CONFLICT, ConflictSolverTexts.getPreviousConflictLabel(), ConflictSolverTexts.getPreviousConflictDescription())
      .withIcon(null, ConflictSolverTexts.getPrevConflictLabel());
    // As with the previous conflict, null is passed as the first withIcon argument, and the second
    // gives the toolbar text from getNextConflictName.
    addItem(goToMenu, ConflictSolverActions.NEXT_CONFLICT, ConflictSolverTexts.getNextConflictLabel(), ConflictSolverTexts.getNextConflictDescription())
      .withIcon(null, ConflictSolverTexts.getNextConflictName());
    return goToMenu;
  }

  private MenuBuilder buildWindowMenu() {
    final MenuBuilder windows = new MenuBuilder(ConflictSolverTexts.getWindowLabel());
    CommonActions.addWindowMenuItems(windows, registry);
    windows.addSeparator();
    // The "windows" group is a named slot at the end of the window menu for window entries.
    windows.add("windows");
    return windows;
  }

  /**
   * Adds the key to the menu and registers its texts together, so an entry placed this way always
   * has a title; the returned entry lets callers chain withIcon.
   */
  @NotNull
  private ActionEntry addItem(@NotNull MenuBuilder menu, @NotNull ActionKey key, @NotNull String title, @NotNull String description) {
    menu.add(key);
    return registry.register(key, title, description);
  }
}
