/*
 * Collects application actions into four ActionGroupMenu groups. allActions is passed to the
 * constructor of the menu, toolbar and context groups. registerAction stores an action under its
 * key in the ActionRegistry, adds it to allActions, and records it in the shared SWT thread data.
 * registerActions builds the standard set of actions. Some of them depend on whether the platform
 * is embedded, and some only appear in debug builds. Subclasses add their own actions through
 * addToolbarAction and addContextAction. These two methods put the action in the registry and in
 * their own group, but they do not add it to allActions directly or to the shared data.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class ActionBinder {

    /**
     * Root group that receives every action passed to registerAction.
     */
    private final ActionGroupMenu allActions;
    private final ActionGroupMenu menuActions;
    private final ActionGroupMenu toolbarActions;
    protected final ActionRegistry application;
    protected final ActionGroupMenu contextActions;

    protected ActionBinder(@NotNull ActionRegistry application) {
        // Must be created first, because the three other groups take it as a constructor argument.
        this.allActions = new ActionGroupMenu();
        this.application = application;
        this.menuActions = new ActionGroupMenu(allActions);
        this.toolbarActions = new ActionGroupMenu(allActions);
        this.contextActions = new ActionGroupMenu(allActions);
    }

    public final ActionGroupMenu getAllActions() {
        return allActions;
    }

    public ActionGroupMenu getMenuActions() {
        return menuActions;
    }

    /**
     * An action registered here becomes reachable in three places: by key in the registry, in
     * allActions, and in the shared SWT thread data.
     */
    protected final void registerAction(ActionKey actionKey, ActionItem item) {
        application.register(actionKey, item);
        allActions.add(item);
        com.miratra.core.gui.SwtThreads.getSharedData().registerApplicationAction(actionKey, item);
    }

    protected final void registerActions(
            ProjectModel projectModel,
            ActionContext actionContext,
            RepositoryTreeTable treeTable,
            TreeModel treeModel,
            RepositoryPage repositoryPage,
            PreviewActions previewActions,
            ServiceLocator toolContext,
            ActionItem closeAllTimelineEditorsAction,
            ViewSettings viewSettings,
            BackgroundTaskRunner backgroundTaskRunner) {
        // Fetched once and used both for the exit action and for the display that the zoom actions
        // need.
        WindowQueue uiRoot = toolContext.getTaskQueue();

        // About, support, exit, browser, license and preferences exist only outside embedded mode;
        // everything registered after this block exists in both modes.
        if (!Platform.isEmbedded()) {
            registerAction(ActionKeys.ABOUT, new BranchesPanelAction(toolContext.getAboutHandler(), actionContext));
            registerAction(ActionKeys.CONTACT_SUPPORT, new SupportFeedback(toolContext.getThreadPool()));
            // The menu label is "Exit " followed by the application title, and the description is
            // the same text with a trailing period.
            registerAction(ActionKeys.EXIT, ApplicationExitAction.create(uiRoot, "Exit " + AppInfo.getTitle(), "Exit " + AppInfo.getTitle() + "."));
            registerAction(ActionKeys.BROWSER, new BrowserAction(actionContext));
            registerAction(ActionKeys.LICENSE_AGREEMENT, new LicenseAgreementAction(toolContext.getListener(), actionContext));
            registerAction(ActionKeys.PREFERENCES, new CategoryDialog(toolContext.getCredentialStore(), actionContext));
        }

        // Each update-check action gets its own PasswordStoreAdapter over the same preferences.
        registerAction(
                ActionKeys.CHECK_FOR_NEW_VERSION,
                new CheckForNewVersionAction(
                        toolContext.getUpdateChecker(),
                        new PasswordStoreAdapter(toolContext.getPreferences(), actionContext), actionContext));
        registerAction(
                ActionKeys.CHECK_FOR_LATEST_BUILD,
                new CheckUpdateAction(
                        toolContext.getUpdateChecker(),
                        new PasswordStoreAdapter(toolContext.getPreferences(), actionContext), actionContext));
        registerAction(ActionKeys.OPEN_DOCUMENTATION,
                new ShowDocumentationAction(actionContext));
        registerAction(ActionKeys.REGISTER,
                new RegisterAction(toolContext.getClipboard(), actionContext));

        Display display = uiRoot.getDisplay();

        registerAction(ActionKeys.ZOOM_IN, ZoomActions.createZoomInAction(projectModel, display));
        registerAction(ActionKeys.ZOOM_OUT, ZoomActions.createZoomOutAction(projectModel, display));
        registerAction(ActionKeys.ZOOM_RESET, ZoomActions.createResetZoomAction(projectModel, display));

        registerAction(ActionKeys.REPOSITORY_ADD_GROUP, new AddRepositoryGroupAction(projectModel, treeModel, actionContext));

        // These context items have no ActionKey, so this method adds them only to menuActions and
        // never registers them in the application registry.
        menuActions.add(new ContextMenuAction(projectModel, treeModel, actionContext));
        menuActions.add(new ContextMenuItemAction(projectModel, treeModel, actionContext));
        menuActions.add(new ContextToggleAction(projectModel, treeModel));
        menuActions.add(new ContextPathAction(projectModel, treeModel, repositoryPage));
        menuActions.add(new ContextSelectAction(projectModel, treeModel));
        menuActions.add(new ContextCopyAction(projectModel, treeModel));
        menuActions.add(new ContextIgnoreAction(projectModel, treeModel));

        registerAction(ActionKeys.CLOSE_ALL_TIMELINE_EDITORS, closeAllTimelineEditorsAction);

        // The four view toggles share the same view settings, project model and tree table,
        // differing only in the property they toggle.
        registerAction(ActionKeys.VIEW_RECURSIVE, PropertyToggle.createFlatModeToggle(viewSettings, projectModel, treeTable));
        registerAction(ActionKeys.VIEW_UNCHANGED, PropertyToggle.createShowUnchangedToggle(viewSettings, projectModel, treeTable));
        registerAction(ActionKeys.VIEW_UNVERSIONED, PropertyToggle.createShowUntrackedToggle(viewSettings, projectModel, treeTable));
        registerAction(ActionKeys.VIEW_IGNORED, PropertyToggle.createShowIgnoredToggle(viewSettings, projectModel, treeTable));

        // Uses the same dialog class as PREFERENCES but opens it on the TOOLS category; unlike
        // PREFERENCES, it is registered in embedded mode too.
        registerAction(ActionKeys.CONFIGURE_TOOLS, new CategoryDialog(toolContext.getCredentialStore(), actionContext, SettingsCategory.TOOLS));
        registerAction(ActionKeys.LISTENER, new ListenerAction(projectModel, repositoryPage));

        // Edit actions come from previewActions. Find is created for this actionContext, and Undo
        // wraps the preview undo history.
        registerAction(EditActionIds.CUT, previewActions.getCutAction());
        registerAction(EditActionIds.COPY, previewActions.getCopyAction());
        registerAction(EditActionIds.PASTE, previewActions.getPasteAction());
        registerAction(ActionKeys.DELETE, previewActions.getDeleteAction());
        registerAction(EditActionIds.SELECT_ALL, previewActions.getSelectAllAction());
        registerAction(EditActionIds.FIND, previewActions.createFindAction(actionContext));
        registerAction(EditActionIds.UNDO, new PreviewUndoAction(previewActions.getUndoHistory()));

        // Debug actions need a debug build; the nested group below additionally needs
        // DebugConfig.extendedActions.
        if (AppInfo.isDebug()) {
            registerAction(ActionKeys.DEBUG_LOG_FILE_MONITOR_EVENTS, new DebugLogFileMonitorAction());
            registerAction(ActionKeys.DEBUG_LOG_OPEN_REPOSITORIES, new OpenRepositoriesLogAction(toolContext.getWorkspaceActions().getRepositoryServices()));
            registerAction(ActionKeys.DEBUG_ENABLE_REFRESH_TRACE_LOGGING,
                           new DebugLogFileMonitorAction("Start Tracing Refreshing", "debug.trace", org.apache.log4j.Level.TRACE));
            registerAction(ActionKeys.DEBUG_CREATE_THREAD_DUMPS, new DebugThreadDumpsAction(BuildInfo2.getDumpDirectory()));
            registerAction(ActionKeys.DEBUG_CREATE_HEAP_DUMP, new DebugHeapDumpAction(toolContext.getListener(), BuildInfo2.getDumpDirectory(), actionContext));
            registerAction(ActionKeys.DEBUG_RUN_GC, new DebugRunGcAction());
            if (DebugConfig.extendedActions) {
                // Captures whatever default uncaught-exception handler is installed at
                // registration time.
                registerAction(ActionKeys.DEBUG_THROW_EXCEPTION, new DebugThrowExceptionAction(Thread.getDefaultUncaughtExceptionHandler()));
                registerAction(ActionKeys.DEBUG_ALLOCATE_MEMORY, new DebugAllocateMemoryAction());
                registerAction(ActionKeys.DEBUG_ENDLESS_OPERATION, new DebugEndlessOperationAction(backgroundTaskRunner));
            }
        }
    }

    public final ActionGroupMenu getToolbarActions() {
        return toolbarActions;
    }

    public final ActionGroupMenu getContextActions() {
        return contextActions;
    }

    /**
     * Unlike registerAction, this puts the action only in the registry and the toolbar group.
     */
    protected final void addToolbarAction(@NotNull ActionKey actionKey, @NotNull ActionItem actionItem) {
        application.register(actionKey, actionItem);
        toolbarActions.add(actionItem);
    }

    /**
     * Same as addToolbarAction, but targets the context group.
     */
    protected final void addContextAction(@NotNull ActionKey actionKey, @NotNull ActionItem actionItem) {
        application.register(actionKey, actionItem);
        contextActions.add(actionItem);
    }

}
