/*
 * Declares the save, export and refresh action keys and builds the menus of a file compare window.
 * The constructor creates one registry, then builds the File, Edit, View, Go To and Window menus
 * in that order and completes the builder. Each call to install fills a fresh tools menu from a
 * repository context before installing the menus on a root. Items added through addItem are both
 * placed in a menu and registered with a label and description.
 */
package norterex;

import com.miratra.core.gui.CommonActions;
import com.miratra.core.gui.MenuBuilder;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class FileActions {
  public static final ActionKey SAVE_ACTION = ActionKey.of("file-save");
  public static final ActionKey EXPORT_ACTION = ActionKey.of("file-export-html");
  public static final ActionKey REFRESH_ACTION = ActionKey.of("view-refresh");

  private final ActionRegistry registry;
  private final ToolBarBuilderFactory menuBuilder;

  public FileActions() {
    registry = new ActionRegistry();
    menuBuilder = new ToolBarBuilderFactory();

    menuBuilder.addMenu(buildFileMenu());
    menuBuilder.addMenu(buildEditMenu());
    menuBuilder.addMenu(buildViewMenu());
    menuBuilder.addMenu(buildSecondaryMenu());
    menuBuilder.addMenu(buildWindowsMenu());
    menuBuilder.complete();
  }

  public ActionRegistry getRegistry() {
    return registry;
  }

  public void install(MenuRoot root, MenuKit repositoryContext) {
    final ToolsMenuModel tools = new ToolsMenuModel();
    repositoryContext.populateToolsMenu(tools);
    menuBuilder.install(root, tools, repositoryContext.getCommandContext());
  }

  public ToolBarBuilderFactory getMenuBuilder() {
    return menuBuilder;
  }

  private MenuBuilder buildFileMenu() {
    final MenuBuilder fileMenu = new MenuBuilder(MenuLabels.fileMenu());

    final ActionEntry savePerformer = addItem(fileMenu, SAVE_ACTION, FileActionLabels.getSaveLabel(), FileActionLabels.getSaveDescription());
    // The accelerator uses the platform's primary modifier, and the icon also carries a shorter
    // toolbar title.
    savePerformer.withAccelerator(83, com.miratra.core.gui.KeyModifiers.PRIMARY_MODIFIER).withIcon(CommonImages.getSaveImage(), FileActionLabels.getSaveToolBarTitle());

    addItem(fileMenu, EXPORT_ACTION, FileActionLabels.getExportLabel(), FileActionLabels.getExportDescription());

    fileMenu.addSeparator();

    // Common file items register into this same registry, so their keys share it with the keys
    // above.
    CommonActions.addFileMenuItems(fileMenu, registry);

    return fileMenu;
  }

  private MenuBuilder buildEditMenu() {
    final MenuBuilder editMenu = DiffActions.createEditMenu(MenuLabels.editMenu(), true, registry);
    editMenu.addSeparator();
    TextViewActions.addMenuItems(editMenu, registry);
    return editMenu;
  }

  private MenuBuilder buildViewMenu() {
    final MenuBuilder viewMenu = new MenuBuilder(MenuLabels.viewMenu());

    // Refresh uses F5 with no modifier.
    addItem(viewMenu, REFRESH_ACTION, ReloadLabels.getLabel(), ReloadLabels.getToolTip())
      .withAccelerator(SWT.F5, 0)
      .withIcon(DvcsIcons.getRefreshIcon(), ReloadLabels.getTitle());
    viewMenu.addSeparator();

    DiffActions.addViewMenuItems(viewMenu, registry);

    return viewMenu;
  }

  private MenuBuilder buildSecondaryMenu() {
    return DiffActions.createGoToMenu(MenuLabels.goToMenu(), registry);
  }

  private MenuBuilder buildWindowsMenu() {
    final MenuBuilder windows = new MenuBuilder(MenuLabels.windowMenu());
    CommonActions.addWindowMenuItems(windows, registry);
    windows.addSeparator();
    // This entry is added by name rather than through addItem, so nothing here registers a label
    // for it.
    windows.add("windows");
    return windows;
  }

  @NotNull
  private ActionEntry addItem(@NotNull MenuBuilder root, @NotNull ActionKey id, @NotNull String title, @NotNull String message) {
    root.add(id);
    return registry.register(id, title, message);
  }
}
