/*
 * The constructor binds each action key to its handler, drawing the handlers from the revision
 * selection, the pane layout, the console and the project context. It then creates the popup group
 * and binds three more actions through it. The menu builders only list keys, so the action behind
 * each entry is whatever was registered for that key. Pane toolbars are built on each call, each
 * with a new binder against this group's context.
 */
package norterex;

import com.miratra.common.gui.PanelHost;
import com.miratra.core.gui.MenuBuilder;
import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Action group for the log window: registers main-menu, toolbar and popup actions against the
 * window's own scope and builds the context menus from their keys.
 */
final class LogActions extends ActionGroup {
    private final ToolBarBinder toolbar;
    private final ActionGroupMenu popupMenus;
    /**
     * The sizes of the dialogs that the window's actions open.
     */
    private final WindowSettings dialogSizes = new WindowSettings();

    /**
     * commitList, projectContext and actionsContext are dereferenced without null checks, so
     * passing null for any of them fails construction.
     */
    public LogActions(@NotNull final RevisionSelection gitRevisionSelection,
                      @NotNull final PanelHost mainWindow,
                      final CommitTableModel commitList,
                      final ProjectContext2 projectContext,
                      final ExtensionsRequest actionsContext,
                      @NotNull final FileTaskCallback contextCommands,
                      @NotNull final HistoryLayout logLayout,
                      @NotNull final ConsoleView logConsole,
                      @NotNull final RebaseSettings rebaseSettings,
                      @NotNull final ToolBarToggleAction toolBarAction) {
        // super receives a separate new ActionGroupMenu, distinct from the popupMenus group that
        // is created later with this group's context.
        super(projectContext.getMainMenuBuilder().getCommandTable(), new ActionGroupMenu(), projectContext.getCommandContext());
        // The display is needed by the two clipboard actions registered below.
        final Display display = mainWindow.getShell().getDisplay();
        this.toolbar = projectContext.getToolBarBinder();
        final ActionContext context = actionsContext.getActionContext();
        final MainMenuBuilder mainMenuBuilder = projectContext.getMainMenuBuilder();
        // The customize task works on the same toolbar binder that getToolbar returns, and uses
        // this window's dialogSizes and both tables of the main menu.
        this.register(ActionKeys.CUSTOMIZE, new CustomizeAcceleratorsTask(this.toolbar, "settings.log.toolbar.hg", this.getPreferences(), this.getContext(), mainMenuBuilder.getCommandTable(), mainMenuBuilder.getMenuTable(), this.dialogSizes, projectContext.getEventSink(), context));
        this.register(PanelHost.HEADER, mainWindow.getHeader());
        // The details pane is registered only when PanelHost.HAS_DETAILS is set; header, status
        // and footer are always registered.
        if (PanelHost.HAS_DETAILS) {
            this.register(PanelHost.DETAILS, mainWindow.getDetails());
        }

        this.register(PanelHost.STATUS, mainWindow.getStatus());
        this.register(PanelHost.FOOTER, mainWindow.getFooter());

        // When Platform.isMacOs() is true, neither Exit nor Preferences is registered here. Exit's
        // label and description both carry the application title from AppInfo.
        if (!Platform.isMacOs()) {
            final WindowQueue uiRoot = projectContext.getTaskQueue();
            this.register(ActionKeys.EXIT, ApplicationExitAction.create(uiRoot, "Exit " + AppInfo.getTitle(), "Exit " + AppInfo.getTitle() + "."));
        }
        // The Repository menu's Close (Ctrl+W) closes the log window itself, and the Edit menu's
        // Preferences opens the program's settings, as RepositoryViewPanel binds them for git.
        this.register(com.miratra.core.gui.CommonActions.CLOSE_WINDOW, ((TaskOwner) mainWindow).getCloseAction());
        if (!Platform.isMacOs()) {
            this.register(ActionKeys.PREFERENCES, new CategoryDialog(projectContext.getCategoryHandler(), context));
        }

        // Actions built from gitRevisionSelection act on whatever the selection holds when they
        // run, not on the selection at construction.
        this.register(ActionKeys2.refresh, new ReloadOnChangeHandler(gitRevisionSelection, contextCommands));
        // false is the force flag that CommitStatusAction passes to the status callback.
        this.register(ActionKeys2.openWorkingTree, new CommitStatusAction(gitRevisionSelection, projectContext.getStatusCallback(), false));
        this.register(ActionKeys2.changePhase, new ChangePhaseAction(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.copyMessage, AbstractCopyToClipboardAction.createNameAction(gitRevisionSelection, display));
        this.register(ActionKeys2.copySha, AbstractCopyToClipboardAction.createBranchAction(gitRevisionSelection, display));
        this.register(ActionKeys2.filter, commitList.getFilterAction());
        // The shared keys show or hide the same panes as the window menu's keys below, from the
        // tool bars of the panes.
        this.register(ActionKeys2.windowPreviewShared, logLayout.getWindowAction("changes"));
        this.register(ActionKeys2.windowCommentsShared, logLayout.getWindowAction("comments"));
        this.register(ActionKeys2.windowCommitsShared, logLayout.getWindowAction("graph"));
        this.register(ActionKeys2.windowDetailsShared, logLayout.getWindowAction("details"));
        this.register(ActionKeys2.windowOutputShared, logLayout.getWindowAction("output"));
        // sharedViewKey is the key that createFileTableMenu lists for showing a file's diff.
        this.register(ActionKeys2.sharedViewKey, new ShowFileDiffAction(gitRevisionSelection, projectContext.getCommandHandler(), actionsContext.getCache(), actionsContext.getParentWindow()));
        this.register(ActionKeys.VIEW_TOOL_BAR, toolBarAction);
        // New Window is the main window's action, which this window performs for it.
        this.register(ActionKeys.NEW_WINDOW, new AbstractCompareDialog.ApplicationAction(ActionKeys.NEW_WINDOW));
        // The two layout keys switch between the "main" and "review" layouts of logLayout.
        this.register(ActionKeys2.windowLayoutSetMain, logLayout.getLayoutAction("main"));
        this.register(ActionKeys2.windowLayoutSetReview, logLayout.getLayoutAction("review"));
        this.register(ActionKeys2.sharedWindowKey, logLayout.getMaximizeRestoreAction());
        this.register(ActionKeys2.windowHideView, logLayout.getHideViewAction());
        this.register(ActionKeys2.windowCommits, logLayout.getWindowAction("graph"));
        this.register(ActionKeys2.windowDetails, logLayout.getWindowAction("details"));
        this.register(ActionKeys2.windowFiles, logLayout.getWindowAction("files"));
        this.register(ActionKeys2.windowOutput, logLayout.getWindowAction("output"));
        this.register(ActionKeys2.windowPreview, logLayout.getWindowAction("changes"));
        // The key names do not describe their actions: for example, sharedRefreshKey runs
        // UpdateAction, sharedPreferencesKey runs CloseBranchAction3, sharedHeaderKey runs
        // MergeMenuItem and sharedCopyKey runs RebaseToHeadAction. Look up a key's registration
        // here before changing a menu that lists it.
        this.register(ActionKeys2.sharedRefreshKey, new UpdateAction(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.sharedPreferencesKey, new CloseBranchAction3(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.sharedChangeKey, new AddTagAction(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.sharedHeaderKey, new MergeMenuItem(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.sharedFilterKey, new CherryPickAction5(gitRevisionSelection, actionsContext));
        this.register(ActionKeys2.sharedRebaseKey, new RebaseHeadAction(gitRevisionSelection, actionsContext, rebaseSettings));
        this.register(ActionKeys2.sharedCopyKey, new RebaseToHeadAction(gitRevisionSelection, actionsContext, rebaseSettings));
        this.register(ActionKeys2.sharedStripKey, new MoveBookmarkMenuItem(gitRevisionSelection, actionsContext));
        // The console's model serves as the action for sharedCustomizeKey, the only key that
        // populateFileGroup puts on the console toolbar.
        this.register(ActionKeys2.sharedCustomizeKey, logConsole.getModel());
        this.register(ActionKeys2.stripCommit, new StripAction(gitRevisionSelection, actionsContext));
        // popupMenus must be assigned before registerPopupAction runs, because that method adds
        // each action to it.
        this.popupMenus = new ActionGroupMenu(this.getContext());
        // These three reuse keys already bound above, sharedRefreshKey, sharedPreferencesKey and
        // sharedHeaderKey, which are the same keys CommitMenuListener puts in its popup.
        this.registerPopupAction(ActionKeys2.sharedRefreshKey, new SwitchBranchAction(gitRevisionSelection, actionsContext));
        this.registerPopupAction(ActionKeys2.sharedPreferencesKey, new SelectionStateAction(gitRevisionSelection, actionsContext));
        this.registerPopupAction(ActionKeys2.sharedHeaderKey, new ShowHistoryAction(gitRevisionSelection, actionsContext));
    }

    public ActionGroupMenu getPopupMenus() {
        return this.popupMenus;
    }

    @NotNull
    public Menu createGraphMenu(final Shell shell) {
        // Lists the commit graph's entries in a fixed order with separators; each entry runs the
        // action registered for its key. The builder's result passes through Preconditions.require
        // before the null check.
        final MenuBuilder menuDef = new MenuBuilder("graph");
        menuDef.add(ActionKeys2.sharedRefreshKey);
        menuDef.add(ActionKeys2.sharedBranchKey);
        menuDef.add(ActionKeys2.sharedChangeKey);
        menuDef.addSeparator();
        menuDef.add(ActionKeys2.sharedHeaderKey);
        menuDef.add(ActionKeys2.sharedFilterKey);
        menuDef.add(ActionKeys2.sharedPullKey);
        menuDef.add(ActionKeys2.sharedRebaseKey);
        menuDef.add(ActionKeys2.sharedCopyKey);
        menuDef.addSeparator();
        menuDef.add(ActionKeys2.sharedStripKey);
        menuDef.addSeparator();
        menuDef.add(ActionKeys2.changePhase);
        menuDef.add(ActionKeys2.stripCommit);
        menuDef.add(ActionKeys2.sharedPreferencesKey);
        menuDef.addSeparator();
        menuDef.add(ActionKeys2.copyMessage);
        menuDef.add(ActionKeys2.copySha);
        menuDef.add(ActionKeys2.gotoChildrenCommit);
        menuDef.add(ActionKeys2.gotoParentsCommit);
        final Menu menu = (Menu) Preconditions.require(menuDef.build(shell, this.getContext(), false));
        if (menu == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return menu;
    }

    @NotNull
    public Menu createFileTableMenu(final Shell shell) {
        // The file table's menu: comparing, saving and viewing first, then the two copy entries
        // after a separator.
        final MenuBuilder menuDef = new MenuBuilder("fileTable");
        menuDef.add(ActionKeys2.compare);
        menuDef.add(ActionKeys2.compareWithWorkingTree);
        menuDef.add(ActionKeys2.saveAs);
        menuDef.add(ActionKeys2.sharedSaveKey);
        menuDef.add(ActionKeys2.sharedViewKey);
        menuDef.addSeparator();
        menuDef.add(ActionKeys2.copyRelativePath);
        menuDef.add(ActionKeys2.copyName);
        final Menu menu = (Menu) Preconditions.require(menuDef.build(shell, this.getContext(), false));
        if (menu == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return menu;
    }

    public Menu createOutputMenu(final Shell shell) {
        // A single entry, bound above to the CommitStatusAction that opens the working tree status
        // without force.
        final MenuBuilder menuDef = new MenuBuilder("output");
        menuDef.add(ActionKeys2.openWorkingTree);
        final Menu menu = (Menu) Preconditions.require(menuDef.build(shell, this.getContext(), false));
        if (menu == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return menu;
    }

    /**
     * Builds a fresh toolbar for the graph view with the details and commits window toggles, on
     * the tool bar of the view's pane.
     */
    public void populateGraphGroup(final ToolBar paneToolBar) {
        // A new binder each call, holding only the details and commits toggles, bound to the given
        // pane tool bar in this group's context.
        final ToolBarBinder toolBarBinder = new ToolBarBinder();
        toolBarBinder.add(ActionKeys2.windowDetailsShared);
        toolBarBinder.add(ActionKeys2.windowCommitsShared);
        toolBarBinder.bind(new ToolBarItems(paneToolBar, false), this.getContext());
    }

    public void populateFileGroup(final ConsoleView justConsole) {
        // A new binder holding only the console's customize key, attached to the given console's
        // own toolbar.
        final ToolBarBinder toolBarBinder = new ToolBarBinder();
        toolBarBinder.add(ActionKeys2.sharedCustomizeKey);
        justConsole.attachToolBar(toolBarBinder, this.getContext());
    }

    public ToolBarBinder getToolbar() {
        return this.toolbar;
    }

    @NotNull
    public ListTask newCommitActionHandler() {
        // Each call returns a new listener bound to this group; the null check below cannot fire,
        // since new never yields null.
        final CommitMenuListener commitMenuListener = new CommitMenuListener(this);
        if (commitMenuListener == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return commitMenuListener;
    }

    /**
     * Binds the key in this group's key mapping and adds the action to the popup group, so the
     * action can be reached both by its key and through getPopupMenus.
     */
    private void registerPopupAction(@NotNull final ActionKey key, @NotNull final ActionItem action) {
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.keyMapping.register(key, action);
        this.popupMenus.add(action);
    }
}
