/*
 * Wires the handlers of a file compare window to the action keys of a FileActions registry and
 * builds the window's toolbar. The constructor binds text view, diff, HTML export, window and help
 * handlers, and binds save and refresh only when they are available. createToolBar, activate,
 * dispose and updateActions then work on the same menu root that these bindings fill.
 */
package norterex;

import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileActionPanel extends AbstractActionPanel {
  private static final ActionPanelStyle defaultStyle = new ActionPanelStyle();

  private final FileActions actions;

  public FileActionPanel(
    ActionContext actionContext,
    RawTextComparator selectionContext,
    AbstractCompareDialog fileCompareView,
    CompareSide side1,
    CompareSide side2,
    String titlePrefix,
    @NotNull FileActions actions,
    @NotNull ResultHandler handler,
    @NotNull CompareWindowContext repoContext,
    @Nullable ActionItem saveBinder,
    TextViewSettings checkRunner,
    com.miratra.core.gui.ContextMenuService contextMenuService
  ) {
    super(actions.getRegistry(), defaultStyle, handler);
    this.actions = actions;

    // Text view actions use the registry and menu builder of the same FileActions, so their menu
    // items resolve against these bindings.
    bind(TextViewActions.KEY, TextViewActions.createHandler(
      getOwner(),
      actions.getMenuBuilder(),
      actions.getRegistry(),
      defaultStyle,
      contextMenuService,
      actionContext
    ));

    DiffActions.register(fileCompareView.getDiffModel(), selectionContext, checkRunner, actionContext, this);
    // Each export title joins the prefix with a side's label, e.g. prefix "Diff " and label "HEAD"
    // give "Diff HEAD".
    bind(FileActions.EXPORT_ACTION, new HtmlExportHandler(fileCompareView.getDiffModel(), titlePrefix + side1.getLabel(), titlePrefix + side2.getLabel(), actionContext));

    bind(com.miratra.core.gui.CommonActions.CLOSE_WINDOW, repoContext.getCloseHandler());
    // On macOS the preferences key is left unbound.
    if (!Platform.isMac()) {
      bind(ActionKeys.PREFERENCES, repoContext.getPreferencesHandler());
    }
    bind(ActionKeys.OPEN_DOCUMENTATION, repoContext.getHelpHandler());
    bind(ActionKeys.ABOUT, repoContext.getAboutHandler());

    if (saveBinder != null) {
      bind(FileActions.SAVE_ACTION, saveBinder);
    }

    // Refresh is offered only when at least one side has content; with neither, the refresh key
    // stays unbound.
    final RecompareAction refresh = side1.getContent() == null && side2.getContent() == null ? null : new RecompareAction(fileCompareView);
    if (refresh != null) {
      bind(FileActions.REFRESH_ACTION, refresh);
    }
  }

  public Control createToolBar(Shell shell) {
    final ToolBarBinder bindingGroup = new ToolBarBinder();
    bindingGroup.add(FileActions.SAVE_ACTION);
    bindingGroup.add(FileActions.REFRESH_ACTION);
    // Separators split the toolbar into three groups: save and refresh, previous and next
    // difference, then the primary and secondary diff actions.
    bindingGroup.addSeparator(false);
    bindingGroup.add(DiffActions.NAVIGATE_PREVIOUS);
    bindingGroup.add(DiffActions.NAVIGATE_NEXT);
    bindingGroup.addSeparator(false);
    bindingGroup.add(DiffActions.PRIMARY_ACTION);
    bindingGroup.add(DiffActions.SECONDARY_ACTION);

    final ToolBar result;
    result = com.miratra.core.gui.WindowSupport.createToolBar(shell);
    bindingGroup.bind(new ToolBarItems(result, true), getMenuRoot());
    return result;
  }

  /**
   * Lets the views of the bound actions ask their state again, once the window is open.
   */
  public void activate() {
    for (ActionItem item : getMenuRoot().getItems()) {
      item.update();
    }
  }

  /**
   * Disables the bound actions, so that menus left over from the closed window run nothing.
   */
  public void dispose() {
    for (ActionItem item : getMenuRoot().getItems()) {
      item.setEnabled(false);
    }
  }

  /**
   * Installs the menus again from the given context, which also rebuilds the tools menu that the
   * context populates.
   */
  public void updateActions(MenuKit repositoryContext) {
    actions.install(getMenuRoot(), repositoryContext);
  }
}
