/*
 * Builds every action of a repository window in its constructor and afterwards only hands out its
 * menu groups. Actions go in by two routes: the inherited registerAction, and the private add,
 * which also files the action in one of three named groups and in getAllActions. Many actions
 * share a few objects made here: the repository state, the dialog settings, the index check, the
 * Git-Flow option and the flow context. The constructor ends by passing every action of all five
 * groups to the dispatcher, so an action that reaches a group only after construction is never
 * passed on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of a project window's repository view: the window-wide ones that
 * {@link ActionBinder} registers, and the branch and outgoing actions of the log model, each bound
 * to its key. The repository, branch and outgoing menus are groups on top of all registered
 * actions, so a menu built from one of them still reaches every key. Every action gets the
 * accelerator that the keyboard settings bind to its key.
 */
final class ViewPresenter extends ActionBinder {
  /**
   * Created in the constructor over getAllActions and filled through add; the getters return these
   * same objects.
   */
  private final ActionGroupMenu repositoryActions;
  private final ActionGroupMenu branchActions;
  private final ActionGroupMenu outgoingActions;

  ViewPresenter(@NotNull AppliedContext context,
                @NotNull RepositoryView2 view,
                @NotNull LogModel model,
                @NotNull ActionRegistry commands,
                @NotNull RepositoryContext3 app,
                @NotNull ItemController windowAction,
                @NotNull RefreshManager refreshManager,
                @NotNull ConsoleView output,
                @NotNull RepositoryTreeTable treeTable,
                @NotNull ChangesViewBuilder changes,
                @NotNull RepositoryContextFacade facade,
                @NotNull CommitContext commitContext,
                @NotNull RepoAccessor accessor,
                @NotNull FilterPanel2 panels,
                @NotNull ActionDispatcher dispatcher,
                @NotNull ActionItem closeAllTimelineEditorsAction,
                @NotNull CommitMoveList outgoing,
                @NotNull RefGraphModel branches,
                @NotNull CommitMessagePanelServices commitSettings,
                @NotNull ViewSettings viewSettings,
                @NotNull CommitMessageHistory messageHistory,
                @NotNull ReviewProvider reviews,
                @NotNull BackgroundTaskRunner runner) {
    super(commands);
    // Both are taken once and reused by nearly every action below.
    final ActionContext actionContext = view.getShell();
    final ProjectContext project = app.getOwner();
    // The repositories tree and its groups are the project's.
    final TreeModel treeModel = project::getWorkingCopy;
    // Registered ahead of everything else. The treeModel method reference calls
    // project.getWorkingCopy each time it is used, so the actions see the current working copy
    // rather than one taken now.
    registerActions(model, actionContext, treeTable, treeModel, view, changes, app.getGlobalServices(),
                    closeAllTimelineEditorsAction, viewSettings, runner);
    // The output action is the console's model itself, not a wrapper made here.
    registerAction(ActionKeys.CLEAR_OUTPUT, output.getModel());
    // Add (an existing repository) and Clone, of the main menu and of a URL handed to the window.
    registerAction(ActionKeys.REPOSITORY_ADD, new ForwardingHandler(view, model, app.getHooks2()));
    registerAction(ActionKeys.REPOSITORY_CLONE, new SvnCloneHandler(view, model, app.getCommandRegistry()));

    // Each group is constructed over getAllActions and then gets its own entries through add,
    // which also puts each entry into getAllActions; entries join the group in the order of the
    // add calls.
    repositoryActions = new ActionGroupMenu(getAllActions());
    add(repositoryActions, ActionKeys.SUBMODULE_REGISTER, new AddSubmoduleAction(model, context, facade, app.getCommandRegistry(), accessor));
    // The repositories tree's open (its default action), rename and remove, and the rename of a
    // file or directory.
    add(repositoryActions, ActionKeys.REPOSITORY_OPEN, new OpenRepositoryAction(model, treeModel, view));
    add(repositoryActions, ActionKeys.REPOSITORY_RENAME, new RenameRepositoryAction(model, treeModel, actionContext));
    add(repositoryActions, ActionKeys.REPOSITORY_MOVE, new MoveRepositoryAction(model, treeModel, actionContext));
    add(repositoryActions, ActionKeys.REPOSITORY_REMOVE, new RemoveRepositoryAction(model, treeModel, view, actionContext));
    add(repositoryActions, ActionKeys.RENAME, new RenameFileAction(model, context));

    // The separators split this group into stash, branch, remote and review sections, in the order
    // the calls run.
    branchActions = new ActionGroupMenu(getAllActions());
    add(branchActions, ActionKeys.STASH_APPLY, new StashApplyMenuAction(model, app.getStashOptions(), context));
    add(branchActions, ActionKeys.STASH_DROP, new DropStashAction(model, context));
    branchActions.addSeparator();
    add(branchActions, ActionKeys.BRANCH_RENAME, new RenameBranchAction(model, context));
    add(branchActions, ActionKeys.BRANCH_DELETE, new DeleteBranchAction(model, branches, context));
    add(branchActions, ActionKeys.BRANCH_SET_TRACKING, new SetTrackingAction(model, context));
    add(branchActions, ActionKeys.BRANCH_ADD_TAG, new TagCreationHandler(model, context, app.getActionCallback()));
    branchActions.addSeparator();
    add(branchActions, ActionKeys.REMOTE_RENAME, new RenameRemoteAction(model, context, branches));
    add(branchActions, ActionKeys.REMOTE_DELETE, new DeleteRemoteTool(model, context));
    // Unlike the tree actions, this one gets the working copy returned right now, not the
    // treeModel method reference.
    add(branchActions, ActionKeys.REMOTE_PROPERTIES, new EditRemoteAction(model, context, project.getWorkingCopy()));
    branchActions.addSeparator();
    add(branchActions, ActionKeys.REVIEW_PULL_REQUEST_CREATE, new CreatePullRequestLogAction(reviews, model, context, app.getReviewContext()));

    // This group has no separators; the three push variants come first and the log action last.
    outgoingActions = new ActionGroupMenu(getAllActions());
    add(outgoingActions, ActionKeys.PUSH, new LogPushAction(model, facade, context, app.getHostingProviderRegistry(), runner));
    add(outgoingActions, ActionKeys.PUSH_TO, new PushToRemoteAction(model, facade, context, app.getHostingProviderRegistry(), runner));
    add(outgoingActions, ActionKeys.PUSH_COMMITS, new PushTask2(model, facade, context, runner));
    // The log of the selection: a changed directory or file, a branch, else the repository.
    add(outgoingActions, ActionKeys.LOG, new CommitOpenHandler(model, app.getStash(), context));

    // Pull (the Remote menu's Fetch entry), Check Out, Merge and Stash Save of the main menu; their
    // repository state is this window's: its action context, the repository's settings and store.
    final RepositoryState4 state = new RepositoryState4() {
      @Override
      public Config2 getRepositoryInfo() {
        // Read from app on every call, like the other getters of this state.
        return app.getConfig();
      }

      @Override
      public ActionContext getNotifier() {
        return actionContext;
      }

      @Override
      public RepositoryConfig getRepositoryStore() {
        // Looked up again on every call, so callers get whatever the commit store finds at that
        // moment, not a value cached here.
        return app.getCommitStore().find(false, actionContext);
      }

      @Override
      public RepoAccessor getMetadata() {
        return accessor;
      }
    };
    // A single instance, made here rather than taken from app, and shared by every dialog-opening
    // action below that takes one.
    final com.miratra.core.gui.WindowSettings dialogSizes = new com.miratra.core.gui.WindowSettings();
    // Pull gets the shared state together with the same accessor that state.getMetadata returns.
    registerAction(ActionKeys.FETCH, new PullAction(facade, model, context, state, accessor, app.getHostingProviderRegistry(), app.getConfig(),
                                                    app.getWorkspace(), app.getActionCallback(), app.getEvents(), app.getLocks()));
    // Check Out, Merge and Branch Add use the same state object as Pull, so they all see the same
    // repository store lookup.
    registerAction(ActionKeys.CHECKOUT, new CheckoutBranchCommand(model, app.getActionCallback(), context, app.getWorkspace(), state));
    registerAction(ActionKeys.MERGE, new MergeIntoHeadAction(model, facade, commitSettings.getRepository(), state, context, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.STASH_SAVE, new StashSelectionAction(model, app.getStashOptions(), context, dialogSizes));
    registerAction(ActionKeys.BRANCH_ADD, new BranchCreationHandler(model, context, app.getActionCallback(), app.getWorkspace(), state));
    // Stage, Unstage and Commit of the Local menu and the tool bar, on the selected files or
    // directory. The commit dialog compares its files through the window's compare views; a
    // conflicted file is compared with the Index where the repository has one.
    registerAction(ActionKeys.STAGE, new StageAction(model, dialogSizes, context));
    registerAction(ActionKeys.UNSTAGE, new UnstageAction(model, dialogSizes, context));
    // Evaluated on each call: no single branch gives false without touching the disk; otherwise it
    // looks for a regular file named index in the repository's admin directory, and a
    // ProcessException while resolving that directory also gives false.
    final IndexState indexState = () -> {
      final Repository3 repository = model.getSingleBranch();
      try {
        return repository != null && new java.io.File(LocalRepository2.resolveAdminDir(repository.getFile()), "index").isFile();
      }
      catch (ProcessException e) {
        return false;
      }
    };
    // The commit action gets its own CompareDispatcher2 wired to the commit context's event hub;
    // DISCARD builds another one the same way.
    registerAction(ActionKeys.COMMIT, new LogCommitAction(model, facade, commitSettings,
                                                        new CompareDispatcher2(app.getTreeModel(), indexState, actionContext, commitContext.eventHub),
                                                        context, messageHistory, state));
    // Refresh (View menu, F5) and Clean Up (Local menu, git gc) of the selected repository.
    registerAction(ActionKeys.REFRESH, new SelectionActionHandler(model, refreshManager));
    registerAction(ActionKeys.ADMIN_CLEANUP, new CleanUpAction(model, context));

    // Customize of the Edit menu, on the window's tool bar (kept as settings.toolbar.git) and its actions' shortcuts
    final MainMenuBuilder2 menus = app.getRepositoryInfo().getSession();
    // Customize gets the group from getAllActions, the command registry, a fixed settings key for
    // the tool bar and the menu bar of the session fetched just above.
    registerAction(ActionKeys.CUSTOMIZE, new CustomizeAcceleratorsTask(project.getBranchModel().findLocal(menus), "settings.toolbar.git", dispatcher, getAllActions(),
                                                                       commands, menus.getMenuBar(), dialogSizes, app.getEventSink(), actionContext));

    // The Local menu's Index Editor, Ignore, Skip Worktree, Assume Unchanged, Discard, Resolve,
    // Delete, Undo Last Commit and Edit Last Commit Message, the Edit menu's Select Committable
    // Files, and the View menu's filters of staged, assume-unchanged and skipped files.
    registerAction(ActionKeys.INDEX_EDITOR, new OpenIndexEditorAction(model, app.getTreeModel(), context));
    registerAction(ActionKeys.IGNORE, new IgnoreAction(model, dialogSizes, context));
    registerAction(ActionKeys.SKIP_WORK_TREE, new SkipWorktreeAction(model, context));
    registerAction(ActionKeys.ASSUME_UNCHANGED_TOGGLE, new AssumeUnchangedAction(model, context));
    // The layout comes from a fresh getRepositoryInfo().getSession() call, the same route that
    // gave the menus used by Customize.
    registerAction(ActionKeys.DISCARD, new DiscardController(model, dialogSizes, new CompareDispatcher2(app.getTreeModel(), indexState, actionContext, commitContext.eventHub),
                                                             app.getRepositoryInfo().getSession().createLayout(), context, state, accessor));
    registerAction(ActionKeys.RESOLVE, new ResolveConflictsAction(model, context, app.getTreeModel()));
    registerAction(ActionKeys.DELETE, new DeleteFilesAction(model, context));
    // Remove of the Local menu and the tool bar (git rm, keeping or deleting the local files).
    registerAction(ActionKeys.REMOVE, new RemoveFilesAction(model, context));
    registerAction(ActionKeys.UNDO_LAST_COMMIT, new ResolveConflictAction(model, facade, context));
    registerAction(ActionKeys.EDIT_LAST_COMMIT_MESSAGE, new EditLastCommitMessageAction(model, commitSettings, context));
    registerAction(ActionKeys.SELECT_COMMITTABLE_FILES, new SelectCommittableFilesAction(model, treeTable));
    // The three view toggles take the same viewSettings and treeTable that the registerActions
    // call above received.
    registerAction(ActionKeys.VIEW_STAGED, PropertyToggle.createShowStagedToggle(viewSettings, model, treeTable));
    registerAction(ActionKeys.VIEW_UNCHANGED_ASSUMED, PropertyToggle.createShowAssumedToggle(viewSettings, model, treeTable));
    registerAction(ActionKeys.VIEW_SKIPPED, PropertyToggle.createShowSkippedToggle(viewSettings, model, treeTable));
    // Reset of the current HEAD to a chosen commit, and Squash Commits of the Outgoing list's selection.
    registerAction(ActionKeys.RESET, new ResetCommitAction(model, commitSettings.getRepository(), facade, context, state, dialogSizes));
    registerAction(ActionKeys.SQUASH_COMMITS, new CommitSelectionAction(model, context, outgoing, new CommitActionFactory(commitSettings), dialogSizes,
                                                                        app.getRemotes(), app.getWorkspace(), actionContext));

    // Open, Show Changes, Conflict Solver and Blame of the Query menu, the file tables' double
    // click, and the Edit menu's copy entries, on the selected files or commit.
    final IndexEditorFactory2 fileActions = app.getTreeModel();
    // This dispatcher uses the context's operation filter instead of the commit event hub the
    // other two use, and it serves both Show Changes, through compareEntries, and the tree table's
    // default file action.
    final CompareDispatcher2 compare = new CompareDispatcher2(fileActions, indexState, actionContext, context.getOperationFilter());
    registerAction(ActionKeys.OPEN, new RebaseCommitsAction(model, fileActions, facade, context));
    registerAction(ActionKeys.SHOW_CHANGES, new CompareSelectionAction(model, compare::compareEntries, facade, context, fileActions));
    registerAction(ActionKeys.CONFLICT_SOLVER, new ConflictSolverAction(model, fileActions, context));
    registerAction(ActionKeys.ANNOTATE, new RefreshOperation(model, app.getCommandHandler(), context));
    // Set directly on the tree table rather than passed to registerAction or add, so it has no
    // action key of its own here.
    treeTable.setFileDefaultAction(new SmartRebaseAction(model, fileActions, fileActions, facade, compare, context));
    // The SWT display comes from the global task queue and goes to the three copy actions that
    // need it.
    final org.eclipse.swt.widgets.Display display = app.getGlobalServices().getTaskQueue().getDisplay();
    registerAction(ActionKeys.COPY_NAME, AbstractMessageAction.createBranchAction(model, display));
    registerAction(ActionKeys.COPY_PATH, AbstractMessageAction.createSelectionAction(model, display));
    registerAction(ActionKeys.COPY_RELATIVE_PATH, AbstractMessageAction.createRevisionAction(model, display));
    registerAction(ActionKeys.COPY_COMMIT_MESSAGE, FlagAction.create(model, context));
    registerAction(ActionKeys.COPY_COMMIT_ID, FlagAction.createNegated(model, context));
    registerAction(ActionKeys.SELECT_DIRECTORY, new ActionItem() {
      @Override
      protected void execute() {
        // When the file selection gives no single file, the action does nothing.
        final RepositoryFile file = model.getFileSelection().getSingleFile();
        if (file != null) {
          treeTable.selectDirectory(file.getFile());
        }
      }
    });
    registerAction(ActionKeys.FILTER, new ActionItem() {
      @Override
      protected void execute() {
        treeTable.focusFilter();
      }
    });

    // Repository Settings, New Window, Close and the Window menu's views of the main window.
    add(repositoryActions, ActionKeys.REPOSITORY_SETTINGS, new RelocationPrompter(view, model, context, project.getWorkingCopy()));
    // Repository Settings, added just above, joins the repositories group after its earlier
    // entries, so it comes last there; the window entries from here on go through registerAction.
    registerAction(ActionKeys.NEW_WINDOW, app.getFileWatcher().getView());
    // The layout and view-window actions come ready-made from the filter panel, looked up by fixed
    // names.
    registerAction(ActionKeys.WINDOW_LAYOUT_SET_MAIN, panels.getLayoutAction("main"));
    registerAction(ActionKeys.WINDOW_LAYOUT_SET_REVIEW, panels.getLayoutAction("review"));
    registerAction(ActionKeys.WINDOW_MAXIMIZE_RESTORE, panels.getMaximizeRestoreAction());
    registerAction(ActionKeys.WINDOW_HIDE_VIEW, panels.getHideViewAction());
    registerAction(ActionKeys.WINDOW_DIRECTORIES, panels.getWindowAction("directories"));
    registerAction(ActionKeys.WINDOW_FILES, panels.getWindowAction("files"));
    registerAction(ActionKeys.WINDOW_OUTPUT, panels.getWindowAction("output"));
    registerAction(ActionKeys.WINDOW_CHANGES, panels.getWindowAction("changes"));
    registerAction(ActionKeys.WINDOW_OUTGOING, panels.getWindowAction("outgoing"));
    registerAction(ActionKeys.WINDOW_COMMIT_MESSAGE, panels.getWindowAction("message"));
    registerAction(ActionKeys.WINDOW_BRANCHES, panels.getWindowAction("branches"));
    registerAction(ActionKeys.WINDOW_CLOSE, view.repoTab.getCloseAction());

    // Stop Tracking, Cherry-Pick, Revert, Rebase and its Continue/Skip/Abort, Sync, Add Remote and Fetch More.
    registerAction(ActionKeys.BRANCH_RESET_TRACKING, new StopTrackingAction(model, context));
    registerAction(ActionKeys.CHERRY_PICK, new CherryPickHandler(model, facade, app.getLocks(), commitSettings.getRepository(), state, context, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.REVERT, new RevertAction(model, facade, commitSettings.getRepository(), context, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.REBASE_HEAD_TO, RebaseMenuAction.create(context, model, commitSettings.getRepository(), state, new com.miratra.core.gui.Resources()));
    registerAction(ActionKeys.REBASE_CONTINUE, RebaseAction2.createContinueAction(model, state, context));
    registerAction(ActionKeys.REBASE_SKIP, RebaseAction2.createSkipAction(model, state, context));
    registerAction(ActionKeys.REBASE_ABORT, RebaseAction2.createAbortAction(model, state, context));
    registerAction(ActionKeys.SYNC, new SyncAction(model, facade, context, state, accessor, app.getWorkspace(), app.getEvents()));
    registerAction(ActionKeys.REMOTE_ADD, new BranchManagerTool(model, context, app.getHostingProviderRegistry(), app.getConfig()));
    registerAction(ActionKeys.REMOTE_FETCH_MORE, new FetchRemoteTool(model, context, dialogSizes));

    // The Submodule menu's Initialize/Update, Synchronize, Reset, Deinit and Unregister.
    registerAction(ActionKeys.SUBMODULE_INIT, new SubmoduleMenuAction(model, context, ActionKeys.SUBMODULE_INIT, SubmoduleTexts.getInitializeName(), state, accessor));
    registerAction(ActionKeys.SUBMODULE_SYNC, new SubmoduleMenuAction(model, context, ActionKeys.SUBMODULE_SYNC, SubmoduleTexts.getSyncName(), state, accessor));
    registerAction(ActionKeys.SUBMODULE_RESET, new SubmoduleMenuAction(model, context, ActionKeys.SUBMODULE_RESET, SubmoduleTexts.getResetName(), state, accessor));
    registerAction(ActionKeys.SUBMODULE_DEINIT, new SubmoduleMenuAction(model, context, ActionKeys.SUBMODULE_DEINIT, SubmoduleTexts.getDeinitName(), state, accessor));
    registerAction(ActionKeys.SUBMODULE_UNREGISTER, new SubmoduleMenuAction(model, context, ActionKeys.SUBMODULE_UNREGISTER, SubmoduleTexts.getUnregisterName(), state, accessor));

    // The Branch menu's Git-Flow entries; the flow runs with plain git unless the Git
    // settings choose the system's git-flow (GitSettings' check).
    final Condition2 flowOption = () -> ((AppSettings) project).getSettings().getGitSettings().check();
    // flowOption above reads the Git settings again on every check, so a change of settings takes
    // effect without rebuilding the actions; it casts the project to AppSettings, which throws
    // ClassCastException when the project is not one.
    final OperationContext flowContext = new OperationContext() {
      @Override
      public RepositoryOpener getRepository() {
        // Every open goes through app.open with this window's action context; the same flowContext
        // goes to every flow action that takes one.
        return root -> app.open(root, 0, false, actionContext);
      }

      @Override
      public PathChangeListener getSession() {
        // The session handed to the flow actions is the window's refresh manager.
        return refreshManager;
      }
    };
    // One message factory shared by the three finish actions that take it.
    final CommitPanelFactory flowMessages = new CommitActionFactory(commitSettings);
    registerAction(ActionKeys.FLOW_CONFIGURE, new ConfigureGitFlowAction(model, context, flowOption));
    registerAction(ActionKeys.FLOW_FEATURE_START, new StartFeatureAction(model, context, flowContext, flowOption, dialogSizes));
    // Feature Finish wraps a DiscardAction in a ReferenceActionHandler; the other flow actions are
    // built directly.
    registerAction(ActionKeys.FLOW_FEATURE_FINISH, new ReferenceActionHandler(model, context, flowContext,
                                                                              new DiscardAction(flowMessages, facade, context, flowOption, app.getActionCallback(), dialogSizes)));
    registerAction(ActionKeys.FLOW_INTEGRATE_DEVELOP, new IntegrateOperation(model, context, app.getWorkspace(), facade, flowOption));
    registerAction(ActionKeys.FLOW_HOTFIX_START, new HotfixStartOperation(model, context, flowContext, dialogSizes, flowOption, app.getActionCallback()));
    registerAction(ActionKeys.FLOW_HOTFIX_FINISH, new FinishFlowAction(flowMessages, model, context, flowContext, flowOption, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.FLOW_RELEASE_START, new StartReleaseAction(model, context, flowContext, flowOption, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.FLOW_RELEASE_FINISH, new FinishReleaseAction(flowMessages, model, context, flowContext, flowOption, dialogSizes, app.getActionCallback()));
    registerAction(ActionKeys.FLOW_SUPPORT_START, new StartSupportBranchAction(model, context, flowContext, flowOption, dialogSizes, app.getActionCallback()));

    // The Review menu's Sync, Configure (initializing the review database) and Dump Database, on the selected branch's repository.
    registerAction(ActionKeys.REVIEW_SYNC, new ReviewMarkFilter(reviews, model, context));
    registerAction(ActionKeys.REVIEW_CONFIGURE, new ReviewBranchFilter(app.getReviewContext(), model, context));
    // Dump Database exists only in debug runs; otherwise this constructor gives REVIEW_DUMP no
    // action.
    if (AppInfo.isDebug()) {
      registerAction(ActionKeys.REVIEW_DUMP, new ReviewCommentListener(model, context));
    }

    // Runs last so that every action made above is included; an action filed through add sits in
    // both its group and getAllActions, so the dispatcher receives it twice.
    for (ActionGroupMenu group : new ActionGroupMenu[]{getAllActions(), getMenuActions(), repositoryActions, branchActions, outgoingActions}) {
      for (ActionItem action : group.getItems()) {
        dispatcher.register(action);
      }
    }
  }

  /**
   * The view's menu: the menu group, which reaches every registered action.
   */
  @NotNull
  public ActionGroupMenu getMenu() {
    // Returns the inherited menu group, not one of the three fields.
    return getMenuActions();
  }

  /**
   * The actions of the repositories tree.
   */
  @NotNull
  public ActionMenu getRepositoryMenu() {
    return repositoryActions;
  }

  /**
   * The actions of the branches view.
   */
  @NotNull
  public ActionMenu getBranchMenu() {
    return branchActions;
  }

  /**
   * The branches view's actions, for the entries offered on its selected items.
   */
  @NotNull
  public ActionGroupMenu getSelection() {
    // The same object as getBranchMenu, typed as ActionGroupMenu instead of ActionMenu.
    return branchActions;
  }

  @NotNull
  public ActionMenu getOutgoingMenu() {
    return outgoingActions;
  }

  /**
   * Binds the key and adds the action to the group and to all registered actions.
   */
  private void add(@NotNull ActionGroupMenu group, @NotNull ActionKey key, @NotNull ActionItem action) {
    // Afterwards the group and getAllActions hold the same action object, which is why the
    // dispatcher loop meets it twice.
    application.register(key, action);
    group.add(action);
    // The main menu finds its keys among all registered actions.
    getAllActions().add(action);
  }
}
