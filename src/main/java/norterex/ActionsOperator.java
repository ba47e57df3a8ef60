/*
 * Builds every action of one repository page in its constructor and files each one under its key
 * in one of four groups. The context menu is the root; the repository, branch and outgoing groups
 * are its children, so a lookup in a child falls back to the root, but a lookup in the root never
 * reaches a child. Each action goes through the private register, which binds it in the shared
 * registry, hands it to the accelerator dispatcher and adds it to a group. The getters only expose
 * the finished groups; some actions exist only on some platforms, and the branches view keeps its
 * own close-branch action.
 */
package norterex;

import com.miratra.core.gui.Localization;
import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the actions of a Mercurial repository page and groups them by key: the context menu holds
 * every action of the page, the repository actions, branch actions and outgoing actions are groups
 * on top of it. Each action is bound to its key in the window's action registry, so the main menu
 * performs it, and gets the accelerator the settings bind to that key. The actions register
 * themselves with the changes presenter, which updates them whenever the selection changes.
 */
final class ActionsOperator {
  /**
   * Every key of the page is bound here, child-group keys included; the same registry is also
   * handed to the Customize task.
   */
  private final ActionRegistry registry;
  /**
   * Each action reaches the dispatcher after its key is set; the Customize task gets the
   * dispatcher too.
   */
  private final ActionDispatcher accelerators;
  /**
   * The root group: the other three groups are made on it, so a key they lack is looked up here.
   */
  private final ActionGroupMenu contextMenu = new ActionGroupMenu();
  /**
   * The child groups hold only their own actions. find and getAction on them also reach the
   * context menu, but getItems lists only their own actions.
   */
  private final ActionGroupMenu actions = new ActionGroupMenu(contextMenu);
  private final ActionGroupMenu branchActions = new ActionGroupMenu(contextMenu);
  private final ActionGroupMenu outgoingActions = new ActionGroupMenu(contextMenu);
  // The sizes of the dialogs the page's actions open, kept while the page is open.
  private final WindowSettings dialogSizes = new WindowSettings();

  <S extends PullSettingsProvider & PushDialogFactory> ActionsOperator(@NotNull ChangesPresenter presenter,
                                                                      @NotNull ActionRegistry registry,
                                                                      @NotNull ScanScheduler refreshTask,
                                                                      @NotNull WorkspaceActions workspace,
                                                                      @NotNull RepoHandle repoHandle,
                                                                      @NotNull Repository2 page,
                                                                      @NotNull Localization texts,
                                                                      @NotNull DisplayAccessor request,
                                                                      @NotNull RepositoryTreeTable table,
                                                                      @NotNull ActionContext repositoryInfo,
                                                                      @NotNull ConsoleView output,
                                                                      @NotNull ContextHelper contextHelper,
                                                                      @NotNull CompareDispatcher compareDispatcher,
                                                                      @NotNull ChangesOptionsPanel layout,
                                                                      @NotNull ActionDispatcher accelerators,
                                                                      @NotNull ChangesTree changes,
                                                                      @NotNull ActionItem toolBarAction,
                                                                      @NotNull MoveCommitSupport outgoing,
                                                                      @NotNull S remoteSettings,
                                                                      @NotNull BackgroundTaskRunner scheduler) {
    // Both fields must be assigned before the first register call below, because register reads
    // them.
    this.registry = registry;
    this.accelerators = accelerators;

    // Shows the page's status text; Repository2.setStatusText finds it under this key.
    register(contextMenu, ActionKeys.STATUS_TEXT, new StatusTextItem());

    // Repository entries: adding opens a repository into the page, cloning takes the URL handed
    // to the task.
    register(contextMenu, ActionKeys.REPOSITORY_ADD, new EventForwarder(page, presenter, workspace.getRepositoryLoader()));
    // Clone sits in the actions group, so contextMenu.find(REPOSITORY_CLONE) gives null; only the
    // actions group and the registry find it.
    register(actions, ActionKeys.REPOSITORY_CLONE, new FileSelectionTask(page, presenter, workspace.getCloneHandler()));
    // The repositories' open (the table's default action), rename and remove, as on the Git page;
    // the repositories and groups are the application's.
    final TreeModel treeModel = page.getAppContext()::getWorkingCopy;
    register(actions, ActionKeys.REPOSITORY_OPEN, new OpenRepositoryAction(presenter, treeModel, page));
    register(actions, ActionKeys.REPOSITORY_RENAME, new RenameRepositoryAction(presenter, treeModel, repositoryInfo));
    register(contextMenu, ActionKeys.REPOSITORY_REMOVE, new RemoveRepositoryAction(presenter, treeModel, page, repositoryInfo));

    // Working copy and file actions.
    register(contextMenu, ActionKeys.COMMIT, new WorkingCopyCommitAction(page, presenter, dialogSizes, request, compareDispatcher, page, page));
    register(contextMenu, ActionKeys.ADD, new HgAddAction(presenter, dialogSizes, request));
    register(contextMenu, ActionKeys.REMOVE, new RemoveFileAction(presenter, workspace.getUiSettings().getSettingsStore(), dialogSizes, request));
    register(contextMenu, ActionKeys.RENAME, new RenameAction2(presenter, texts, request));
    register(contextMenu, ActionKeys.DISCARD, new HgDiscardAction(presenter, request));
    register(contextMenu, ActionKeys.IGNORE, new HgIgnoreAction(presenter, request));
    register(contextMenu, ActionKeys.RESOLVE, new ResolveAction(presenter, dialogSizes, request));
    register(contextMenu, ActionKeys.LOG, new RevisionActionController(presenter, workspace.getFileOperations(), request));
    register(contextMenu, ActionKeys.ANNOTATE, new SimpleRepositoryAction(presenter, workspace.getCommandHandler(), request));
    register(contextMenu, ActionKeys.STASH_SAVE, new ShelveAction(presenter, request));
    register(contextMenu, ActionKeys.FETCH, new PathsPullAction(remoteSettings, presenter, request, texts));
    // PUSH and OUTGOING_DEFAULT are separate instances of the same class; each is bound under its
    // own key and so gets that key's entry and accelerator.
    register(contextMenu, ActionKeys.PUSH, new PullEnabledAction(remoteSettings, presenter, request, texts));
    // A double click in the outgoing list pushes the outgoing commits.
    register(outgoingActions, ActionKeys.OUTGOING_DEFAULT, new PullEnabledAction(remoteSettings, presenter, request, texts));

    // Branch, bookmark, tag and shelve actions of the branches view.
    register(branchActions, ActionKeys.CHECKOUT, new SwitchPanel(presenter, request));
    register(branchActions, ActionKeys.BRANCH_ADD, new BranchEnabledState(presenter, request));
    register(branchActions, ActionKeys.BRANCH_ADD_TAG, new AddTagSelectionHandler(presenter, request));
    register(branchActions, ActionKeys.MERGE, new MergeBranchHandler(presenter, request));
    // Backing out a revision is the Branch menu's revert of a commit.
    register(contextMenu, ActionKeys.REVERT, new BackoutAction(presenter, workspace.getRepositoryConfig(), page, new com.miratra.core.gui.Resources(), request));
    register(branchActions, ActionKeys.BRANCH_DELETE, new DeleteTagSelectionHandler(remoteSettings, presenter, request));
    register(branchActions, ActionKeys.STASH_APPLY, new UnshelveAction(presenter, request));
    register(branchActions, ActionKeys.STASH_DROP, new DropShelveAction(presenter, request));
    // This instance, built with false, is the one the registry and the dispatcher hold for
    // BRANCH_CLOSE, and the one the context menu finds.
    register(contextMenu, ActionKeys.BRANCH_CLOSE, new CloseBranchAction(presenter, request, false));
    // In the branches view closing a branch keeps the Delete key as its fixed shortcut.
    final ActionItem closeInBranches = new CloseBranchAction(presenter, request, true);
    closeInBranches.setKey(ActionKeys.BRANCH_CLOSE);
    branchActions.add(closeInBranches);

    // The Edit menu: the file filter, the selected files' names and paths copied, the output cleared.
    register(contextMenu, ActionKeys.FILTER, new ActionItem() {
      @Override
      protected void execute() {
        table.focusFilter();
      }
    });
    // The three copy actions share this default display.
    final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
    register(contextMenu, ActionKeys.COPY_NAME, AbstractMessageAction.createBranchAction(presenter, display));
    register(contextMenu, ActionKeys.COPY_PATH, AbstractMessageAction.createSelectionAction(presenter, display));
    register(contextMenu, ActionKeys.COPY_RELATIVE_PATH, AbstractMessageAction.createRevisionAction(presenter, display));
    // The console's model is itself the action item for clearing the output.
    register(contextMenu, ActionKeys.CLEAR_OUTPUT, output.getModel());

    // The Changes menu: the shown diff read again, the previous or next modified file's diff shown.
    register(contextMenu, ActionKeys.PREVIEW_REFRESH, new ActionItem("Reload") {
      @Override
      protected void execute() {
        // Reselects the current target while keeping the scroll position.
        changes.selectTarget(ScrollMode.PRESERVE);
      }
    });
    register(contextMenu, ActionKeys.PREVIEW_PREVIOUS, new ActionItem("Previous Change") {
      @Override
      protected void execute() {
        // The argument gives the direction: -1 steps to the previous changed file and 1 to the
        // next.
        changes.findNextItem(-1);
      }
    });
    register(contextMenu, ActionKeys.PREVIEW_NEXT, new ActionItem("Next Change") {
      @Override
      protected void execute() {
        changes.findNextItem(1);
      }
    });

    // Filters of the repository tree; the file states shown are those of the page's own filter,
    // which its file list reads (and which the page stores back as the Mercurial view filter).
    final ViewSettings viewSettings = contextHelper.getTreeModel();
    final ViewSettings fileFilter = page.workingState.getFilterState();
    register(contextMenu, ActionKeys.VIEW_RECURSIVE, PropertyToggle.createFlatModeToggle(viewSettings, presenter, table));
    register(contextMenu, ActionKeys.VIEW_UNCHANGED, PropertyToggle.createShowUnchangedToggle(fileFilter, presenter, table));
    register(contextMenu, ActionKeys.VIEW_UNVERSIONED, PropertyToggle.createShowUntrackedToggle(fileFilter, presenter, table));
    register(contextMenu, ActionKeys.VIEW_IGNORED, PropertyToggle.createShowIgnoredToggle(fileFilter, presenter, table));
    // An item supplied by the caller; registering it here gives it this key.
    register(contextMenu, ActionKeys.VIEW_TOOL_BAR, toolBarAction);
    // Refresh (F5): the selected repositories scan again.
    register(contextMenu, ActionKeys.REFRESH, new ChangesOpenAction(presenter, refreshTask));

    // Layout of the page's views; the pane ids are those of ChangesOptionsPanel's layouts.
    register(contextMenu, ActionKeys.WINDOW_LAYOUT_SET_MAIN, layout.getLayoutAction("main"));
    register(contextMenu, ActionKeys.WINDOW_LAYOUT_SET_REVIEW, layout.getLayoutAction("review"));
    register(contextMenu, ActionKeys.WINDOW_MAXIMIZE_RESTORE, layout.getMaximizeRestoreAction());
    register(contextMenu, ActionKeys.WINDOW_HIDE_VIEW, layout.getHideViewAction());
    register(contextMenu, ActionKeys.WINDOW_DIRECTORIES, layout.getWindowAction("directories"));
    register(contextMenu, ActionKeys.WINDOW_FILES, layout.getWindowAction("files"));
    register(contextMenu, ActionKeys.WINDOW_CHANGES, layout.getWindowAction("changes"));
    register(contextMenu, ActionKeys.WINDOW_BRANCHES, layout.getWindowAction("branches"));
    register(contextMenu, ActionKeys.WINDOW_OUTGOING, layout.getWindowAction("outgoing"));
    register(contextMenu, ActionKeys.WINDOW_OUTPUT, layout.getWindowAction("output"));

    // As the Git window binds them (ViewPresenter): Exit, New Window and Close of the
    // window, Open of the selected files and Customize of the tool bar (kept as settings.toolbar.hg).
    if (!Platform.isEmbedded()) {
      register(contextMenu, ActionKeys.EXIT, ApplicationExitAction.create(workspace.getTaskQueue(), "Exit " + AppInfo.getTitle(), "Exit " + AppInfo.getTitle() + "."));
    }
    // The Edit menu's Preferences (off the Mac), as RepositoryViewPanel binds it for git.
    if (!Platform.isMac()) {
      register(contextMenu, ActionKeys.PREFERENCES, new CategoryDialog(workspace.getCategoryHandler(), repositoryInfo));
    }
    register(contextMenu, ActionKeys.NEW_WINDOW, workspace.getFileWatcher().getView());
    register(contextMenu, ActionKeys.WINDOW_CLOSE, page.repository.getCloseAction());
    register(contextMenu, ActionKeys.OPEN, new OpenAction(presenter, workspace.getFileOpener(), workspace.getDiffOptions()::getGeneralOptions, request));
    // One menu session supplies both the tool bar and the menu bar that the Customize task
    // receives.
    final MainMenuBuilder2 menus = workspace.getMenuContext().getSession();
    // Customize is registered last, so the context menu and the registry already hold every other
    // action of the page when the task is built around them; the tool bar is stored under
    // "settings.toolbar.hg".
    register(contextMenu, ActionKeys.CUSTOMIZE, new CustomizeAcceleratorsTask(page.getAppContext().getLog().getHgProjectToolBar(menus), "settings.toolbar.hg", accelerators,
                                                                              contextMenu, registry, menus.getMenuBar(), dialogSizes, workspace.getEventSink(), repositoryInfo));
  }

  /**
   * The actions of the repository entries, which also find every action of the context menu.
   */
  @NotNull
  public ActionMenu getActions() {
    // Returned as the ActionMenu interface, so callers get add, find and getAction, and find also
    // reaches the context menu.
    return actions;
  }

  @NotNull
  public ActionGroupMenu getContextMenu() {
    return contextMenu;
  }

  @NotNull
  public ActionGroupMenu getBranchActions() {
    return branchActions;
  }

  @NotNull
  public ActionGroupMenu getOutgoingActions() {
    return outgoingActions;
  }

  /**
   * Binds the action to the key in the window's registry, gives it the key's accelerator and adds
   * it to the group.
   */
  private void register(@NotNull ActionGroupMenu group, @NotNull ActionKey key, @NotNull ActionItem action) {
    // The order matters: registry.register sets the action's key, which group.add reads to file
    // it, and the action carries its key by the time the dispatcher receives it.
    registry.register(key, action);
    accelerators.register(action);
    group.add(action);
  }
}
