/*
 * Wires a panel's menus and actions. The constructor builds the action menu from the menu bar,
 * binds shortcuts, and registers a view built around the view node. It then registers commit
 * navigation, window and annotate-line actions depending on which optional parts are present: a
 * commit list, or a repository that is a TaskOwner or an AnnotateFrame. install attaches the
 * finished menu to a MenuKit, and createView wraps a view node in a ViewShell on its host's
 * display.
 */
package norterex;

import com.miratra.core.gui.ViewBuilder;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryPanel extends BasePanel {

  /**
   * One static context factory, shared by every panel and passed both to the base class and to
   * menu creation.
   */
  private final static ContextFactory factory = new ContextFactory();
  private final CommandMenus menus;
  private final ActionMenu commands;

  public RepositoryPanel(@NotNull RepoHandle repository, @NotNull ContextProvider2 contextProvider, @NotNull CommandMenus menus,
                         @NotNull ResultHandler resultHandler, @NotNull StubCommand event, @NotNull ViewNode viewNode,
                         @Nullable AnnotateTable commitList, @NotNull ViewSettings viewFilter, @NotNull ActionContext owner,
                         @NotNull ViewDescriptor descriptor, @NotNull ActionSource actions) {
    super(menus.getActions(), factory, resultHandler);
    this.menus = menus;

    // Runs after super, so getPanel() and register already work on the base panel.
    commands = MenuKeys.createMenu(getPanel(), menus.getMenuBar(), menus.getActions(), factory, descriptor.getActions(), owner);
    register(MenuKeys.MENU, commands);

    ShortcutBinder.bind(this, viewNode);

    // with a commit list the view node is wrapped so that the commit list takes part
    register(ViewKeys.VIEW, ViewBuilder.create(commitList != null ? new CommitView(viewNode, commitList) : viewNode, viewFilter, owner));

    // The navigation actions all share the same event, and the preceding-line action also needs
    // the repository to look up history.
    if (commitList != null)
    {
      register(CommandMenus.COMMIT_NEXT, new GoToNextCommitAction(event));
      register(CommandMenus.COMMIT_PREVIOUS, new PreviousCommitAction(event));
      register(CommandMenus.COMMIT_FIRST, new FirstCommitAction(event));
      register(CommandMenus.COMMIT_LAST, new LastCommitAction(event));
      register(CommandMenus.COMMIT_PRECEDING_LINE, new PrecedingLineCommitAction(event, repository));
      register(CommandMenus.UNDO_GOTO, new UndoGoToCommitAction(event));
    }

    // The File and Window menus' window commands act on the panel's window, as in the compare window.
    if (repository instanceof TaskOwner)
    {
      register(com.miratra.core.gui.CommonActions.CLOSE_WINDOW, ((TaskOwner)repository).getCloseAction());
      register(com.miratra.core.gui.CommonActions.MINIMIZE_WINDOW, ((TaskOwner)repository).getMinimizeAction());
      register(com.miratra.core.gui.CommonActions.ZOOM_WINDOW, ((TaskOwner)repository).getZoomAction());
    }

    // The File menu's Show Changes and Open Log run the selected line's actions, as the line's
    // context menu offers them.
    if (repository instanceof AnnotateFrame)
    {
      final AnnotateFrame frame = (AnnotateFrame)repository;
      register(CommandMenus.COMPARE, new ActionItem() {
        @Override
        protected void execute() {
          // The selected line is read when the command runs, not when it is registered, so the
          // action follows the current selection; with no line, or no action for it, nothing
          // happens.
          final AnnotateLine line = event.getSelectedLine();
          final ActionItem action = line != null ? frame.createContextAction(frame.getRepository(), line, event, frame.toolbar) : null;
          if (action != null) {
            action.execute();
          }
        }
      });
      register(CommandMenus.LOG, new ActionItem() {
        @Override
        protected void execute() {
          final AnnotateLine line = event.getSelectedLine();
          // Same pattern as Compare, but it builds the simpler action without the event or
          // toolbar.
          final ActionItem action = line != null ? frame.createSimpleAction(frame.getRepository(), line) : null;
          if (action != null) {
            action.execute();
          }
        }
      });
    }

    // These three are registered for every panel, whatever optional parts are present, using the
    // source's default, its "line-history" entry and its fallback.
    register(CommandMenus.WINDOW_MAXIMIZE_RESTORE, actions.getDefault());
    register(CommandMenus.WINDOW_LINE_HISTORY, actions.get("line-history"));
    register(CommandMenus.WINDOW_HIDE_VIEW, actions.getFallback());
  }

  public void install(MenuKit kit) {
    // Attaches the menu built in the constructor, so install is only useful after construction has
    // registered everything.
    menus.attach(commands, kit);
  }

  /**
   * The panel's commands as its menus show them, for the context menus of its views.
   */
  public ActionMenu getCommands() {
    return commands;
  }

  public MenuContributor createView(ViewNode viewNode) {
    // The display comes from the node's host, so each view's menu provider runs on the display
    // that owns that view.
    ModelHolder modelHolder = viewNode.getHost();
    Display display = modelHolder.getDisplay();
    return new ViewShell(this, display, viewNode);
  }
}
