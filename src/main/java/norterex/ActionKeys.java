/*
 * Declares the program's action keys as public static final constants, each created once when the
 * class initializes by passing a short text to ActionKey.of, in groups separated by blank lines.
 * The four static add*Items methods then fill an index editor's menus. For each entry they add a
 * key to the given MenuBuilder and register the same key in the ActionRegistry with a label and a
 * description, and for some entries an accelerator. The keys those methods use, such as DELETE,
 * STAGE, REVERT, REFRESH and DIFF, are these same constants, so changing one of their texts also
 * changes those menus.
 */
package norterex;

public final class ActionKeys {
  /**
   * ADMIN_CLEANUP stands alone in its group. Callers should refer to a key by its constant, not by
   * rebuilding its text, because the texts do not all follow one pattern.
   */
  public static final ActionKey ADMIN_CLEANUP = ActionKey.of("adminCleanup");

  /**
   * REVERT is declared in this group, but addStagingItems also places it in the index editor's
   * staging menu, where it is registered with the label Revert.
   */
  public static final ActionKey BRANCH_ADD = ActionKey.of("branchAdd");
  public static final ActionKey BRANCH_ADD_TAG = ActionKey.of("branchAddTag");
  public static final ActionKey CHECKOUT = ActionKey.of("checkout");
  public static final ActionKey CHERRY_PICK = ActionKey.of("cherryPick");
  public static final ActionKey BRANCH_CLOSE = ActionKey.of("branchClose");
  public static final ActionKey BRANCH_DELETE = ActionKey.of("branchDelete");
  public static final ActionKey MERGE = ActionKey.of("merge");
  public static final ActionKey REBASE_TO_HEAD = ActionKey.of("rebaseToHead");
  public static final ActionKey REBASE_HEAD_TO = ActionKey.of("rebaseHeadTo");
  public static final ActionKey REBASE_CONTINUE = ActionKey.of("rebaseContinue");
  public static final ActionKey REBASE_SKIP = ActionKey.of("rebaseSkip");
  public static final ActionKey REBASE_ABORT = ActionKey.of("rebaseAbort");
  public static final ActionKey BRANCH_RENAME = ActionKey.of("branchRename");
  public static final ActionKey BRANCH_RESET_TRACKING = ActionKey.of("branchResetTracking");
  public static final ActionKey REVERT = ActionKey.of("revert");
  public static final ActionKey BRANCH_SET_TRACKING = ActionKey.of("branchSetTracking");

  /**
   * Most texts are the constant name in lower camel case, but ASSUME_UNCHANGED_TOGGLE and
   * PREVIEW_COMPARE_INDEX_VS_WT break that pattern, so a text cannot be derived from its name.
   */
  public static final ActionKey CLEAR_OUTPUT = ActionKey.of("clearOutput");
  public static final ActionKey COPY_COMMIT_MESSAGE = ActionKey.of("copyCommitMessage");
  public static final ActionKey COPY_COMMIT_ID = ActionKey.of("copyCommitId");
  public static final ActionKey COPY_NAME = ActionKey.of("copyName");
  public static final ActionKey COPY_PATH = ActionKey.of("copyPath");
  public static final ActionKey COPY_RELATIVE_PATH = ActionKey.of("copyRelativePath");
  public static final ActionKey CUSTOMIZE = ActionKey.of("customize");
  public static final ActionKey FILTER = ActionKey.of("filter");
  public static final ActionKey SELECT_COMMITTABLE_FILES = ActionKey.of("selectCommittableFiles");
  public static final ActionKey SELECT_DIRECTORY = ActionKey.of("selectDirectory");
  public static final ActionKey STATUS_TEXT = ActionKey.of("statusText");

  /**
   * FLOW_CONFIGURE and FLOW_CONTEXT stand apart from the start and finish pairs for feature,
   * hotfix and release, and FLOW_SUPPORT_START has no finish key in this class.
   */
  public static final ActionKey FLOW_CONFIGURE = ActionKey.of("flowConfigure");
  public static final ActionKey FLOW_CONTEXT = ActionKey.of("flowContext");
  public static final ActionKey FLOW_FEATURE_FINISH = ActionKey.of("flowFeatureFinish");
  public static final ActionKey FLOW_FEATURE_START = ActionKey.of("flowFeatureStart");
  public static final ActionKey FLOW_HOTFIX_FINISH = ActionKey.of("flowHotfixFinish");
  public static final ActionKey FLOW_HOTFIX_START = ActionKey.of("flowHotfixStart");
  public static final ActionKey FLOW_INTEGRATE_DEVELOP = ActionKey.of("flowIntegrateDevelop");
  public static final ActionKey FLOW_RELEASE_FINISH = ActionKey.of("flowReleaseFinish");
  public static final ActionKey FLOW_RELEASE_START = ActionKey.of("flowReleaseStart");
  public static final ActionKey FLOW_SUPPORT_START = ActionKey.of("flowSupportStart");

  /**
   * This group holds eight of the ten keys the add*Items methods below put into menus: DELETE,
   * DIFF, DIFF_LEFT, DIFF_RIGHT, DISCARD, RESET, STAGE and UNSTAGE. REVERT and REFRESH sit in
   * other groups.
   */
  public static final ActionKey ADD = ActionKey.of("add");
  /**
   * This text is hyphenated, unlike the camel-case texts around it, so any lookup by text must use
   * it exactly as written.
   */
  public static final ActionKey ASSUME_UNCHANGED_TOGGLE = ActionKey.of("assume-unchanged-toggle");
  public static final ActionKey COMMIT = ActionKey.of("commit");
  public static final ActionKey DELETE = ActionKey.of("delete");
  public static final ActionKey DIFF = ActionKey.of("diff");
  public static final ActionKey DIFF_LEFT = ActionKey.of("diffLeft");
  public static final ActionKey DIFF_RIGHT = ActionKey.of("diffRight");
  public static final ActionKey DISCARD = ActionKey.of("discard");
  public static final ActionKey EDIT_COMMIT_AUTHOR = ActionKey.of("editCommitAuthor");
  public static final ActionKey EDIT_COMMIT_MESSAGE = ActionKey.of("editCommitMessage");
  public static final ActionKey EDIT_LAST_COMMIT_MESSAGE = ActionKey.of("editLastCommitMessage");
  public static final ActionKey IGNORE = ActionKey.of("ignore");
  public static final ActionKey INDEX_EDITOR = ActionKey.of("indexEditor");
  public static final ActionKey SQUASH_COMMITS = ActionKey.of("squashCommits");
  public static final ActionKey REMOVE = ActionKey.of("remove");
  public static final ActionKey RENAME = ActionKey.of("rename");
  public static final ActionKey RESET = ActionKey.of("reset");
  public static final ActionKey RESOLVE = ActionKey.of("resolve");
  public static final ActionKey SKIP_WORK_TREE = ActionKey.of("skipWorkTree");
  public static final ActionKey STAGE = ActionKey.of("stage");
  public static final ActionKey STASH_APPLY = ActionKey.of("stashApply");
  public static final ActionKey STASH_DROP = ActionKey.of("stashDrop");
  public static final ActionKey STASH_SAVE = ActionKey.of("stashSave");
  public static final ActionKey UNDO_LAST_COMMIT = ActionKey.of("undoLastCommit");
  public static final ActionKey UNSTAGE = ActionKey.of("unstage");

  public static final ActionKey PREVIEW_COMPARE_AUTOMATIC = ActionKey.of("previewCompareAutomatic");
  public static final ActionKey PREVIEW_COMPARE_HEAD_VS_INDEX = ActionKey.of("previewCompareHeadVsIndex");
  /**
   * The text ends in an upper-case WT rather than the camel-case form of the constant name.
   */
  public static final ActionKey PREVIEW_COMPARE_INDEX_VS_WT = ActionKey.of("previewCompareIndexVsWT");
  public static final ActionKey PREVIEW_IGNORE_CASE_CHANGE = ActionKey.of("previewIgnoreCaseChange");
  public static final ActionKey PREVIEW_IGNORE_WHITESPACES = ActionKey.of("previewIgnoreWhitespaces");
  public static final ActionKey PREVIEW_NEXT = ActionKey.of("previewNext");
  public static final ActionKey PREVIEW_PREVIOUS = ActionKey.of("previewPrevious");
  public static final ActionKey PREVIEW_REFRESH = ActionKey.of("previewRefresh");
  public static final ActionKey PREVIEW_SETTINGS = ActionKey.of("previewSettings");
  public static final ActionKey PREVIEW_UNDO = ActionKey.of("previewUndo");

  /**
   * Repository keys carry the repository prefix, except LISTENER, which is declared among them
   * with the bare text listener.
   */
  public static final ActionKey REPOSITORY_ADD = ActionKey.of("repositoryAdd");
  public static final ActionKey REPOSITORY_ADD_GROUP = ActionKey.of("repositoryAddGroup");
  public static final ActionKey LISTENER = ActionKey.of("listener");
  public static final ActionKey REPOSITORY_CLONE = ActionKey.of("repositoryClone");
  public static final ActionKey REPOSITORY_CLOSE = ActionKey.of("repositoryClose");
  public static final ActionKey REPOSITORY_FAVORITE = ActionKey.of("repositoryFavorite");
  public static final ActionKey REPOSITORY_MOVE = ActionKey.of("repositoryMove");
  public static final ActionKey REPOSITORY_OPEN = ActionKey.of("repositoryOpen");
  public static final ActionKey REPOSITORY_OPEN_IN_NEW_WINDOW = ActionKey.of("repositoryOpenInNewWindow");
  public static final ActionKey REPOSITORY_RENAME = ActionKey.of("repositoryRename");
  public static final ActionKey REPOSITORY_REMOVE = ActionKey.of("repositoryRemove");
  public static final ActionKey REPOSITORY_SETTINGS = ActionKey.of("repositorySettings");

  /**
   * ANNOTATE through SHOW_CHANGES form a short group whose texts share no prefix.
   */
  public static final ActionKey ANNOTATE = ActionKey.of("annotate");
  public static final ActionKey CONFLICT_SOLVER = ActionKey.of("conflictSolver");
  public static final ActionKey LOG = ActionKey.of("log");
  public static final ActionKey OPEN = ActionKey.of("open");
  public static final ActionKey SHOW_CHANGES = ActionKey.of("showChanges");

  /**
   * Remote keys mix the remote prefix with bare texts such as fetch, push and sync.
   * OUTGOING_DEFAULT, documented above its declaration, sits between PUSH and PUSH_COMMITS.
   */
  public static final ActionKey REMOTE_ADD = ActionKey.of("remoteAdd");
  public static final ActionKey REMOTE_DELETE = ActionKey.of("remoteDelete");
  public static final ActionKey REMOTE_PROPERTIES = ActionKey.of("remoteProperties");
  public static final ActionKey REMOTE_FETCH_MORE = ActionKey.of("remoteFetchMore");
  public static final ActionKey FETCH = ActionKey.of("fetch");
  public static final ActionKey PUSH = ActionKey.of("push");
  /** The default action of a Mercurial page's outgoing list: push the outgoing commits. */
  public static final ActionKey OUTGOING_DEFAULT = ActionKey.of("outgoingDefault");
  public static final ActionKey PUSH_COMMITS = ActionKey.of("pushCommits");
  public static final ActionKey PUSH_TO = ActionKey.of("pushTo");
  public static final ActionKey REMOTE_RENAME = ActionKey.of("remoteRename");
  public static final ActionKey SYNC = ActionKey.of("sync");

  public static final ActionKey REVIEW_CONFIGURE = ActionKey.of("reviewConfigure");
  public static final ActionKey REVIEW_DUMP = ActionKey.of("reviewDump");
  public static final ActionKey REVIEW_PULL_REQUEST_CREATE = ActionKey.of("reviewPullRequestCreate");
  public static final ActionKey REVIEW_SYNC = ActionKey.of("reviewSync");

  /**
   * The SUBMODULE_ keys pair REGISTER with UNREGISTER and INIT with DEINIT, plus RESET and SYNC.
   * Their texts differ from the bare register, reset and sync keys elsewhere in the class.
   */
  public static final ActionKey SUBMODULE_REGISTER = ActionKey.of("submoduleRegister");
  public static final ActionKey SUBMODULE_DEINIT = ActionKey.of("submoduleDeinit");
  public static final ActionKey SUBMODULE_INIT = ActionKey.of("submoduleInit");
  public static final ActionKey SUBMODULE_RESET = ActionKey.of("submoduleReset");
  public static final ActionKey SUBMODULE_SYNC = ActionKey.of("submoduleSync");
  public static final ActionKey SUBMODULE_UNREGISTER = ActionKey.of("submoduleUnregister");

  /**
   * REFRESH is declared among the VIEW_ keys, and it is the key addViewItems places in the View
   * menu with the F5 accelerator.
   */
  public static final ActionKey VIEW_IGNORED = ActionKey.of("viewIgnored");
  public static final ActionKey REFRESH = ActionKey.of("refresh");
  public static final ActionKey VIEW_RECURSIVE = ActionKey.of("viewRecursive");
  public static final ActionKey VIEW_SKIPPED = ActionKey.of("viewSkipped");
  public static final ActionKey VIEW_STAGED = ActionKey.of("viewStaged");
  public static final ActionKey VIEW_TOOL_BAR = ActionKey.of("viewToolBar");
  public static final ActionKey VIEW_UNCHANGED = ActionKey.of("viewUnchanged");
  public static final ActionKey VIEW_UNCHANGED_ASSUMED = ActionKey.of("viewUnchangedAssumed");
  public static final ActionKey VIEW_UNVERSIONED = ActionKey.of("viewUnversioned");

  /**
   * NEW_WINDOW, CLOSE_ALL_TIMELINE_EDITORS, the three ZOOM_ keys and CONFIGURE_TOOLS share this
   * group even though they lack the window prefix.
   */
  public static final ActionKey WINDOW_CLOSE = ActionKey.of("windowClose");
  public static final ActionKey WINDOW_LAYOUT_SET_MAIN = ActionKey.of("windowLayoutSetMain");
  public static final ActionKey WINDOW_LAYOUT_SET_REVIEW = ActionKey.of("windowLayoutSetReview");
  public static final ActionKey WINDOW_MAXIMIZE_RESTORE = ActionKey.of("windowMaximizeRestore");
  public static final ActionKey NEW_WINDOW = ActionKey.of("newWindow");
  public static final ActionKey WINDOW_HIDE_VIEW = ActionKey.of("windowHideView");
  public static final ActionKey WINDOW_BRANCHES = ActionKey.of("windowBranches");
  public static final ActionKey WINDOW_CHANGES = ActionKey.of("windowChanges");
  public static final ActionKey WINDOW_COMMIT_MESSAGE = ActionKey.of("windowCommitMessage");
  public static final ActionKey WINDOW_DIRECTORIES = ActionKey.of("windowDirectories");
  public static final ActionKey WINDOW_FILES = ActionKey.of("windowFiles");
  public static final ActionKey WINDOW_OUTPUT = ActionKey.of("windowOutput");
  public static final ActionKey WINDOW_OUTGOING = ActionKey.of("windowOutgoing");
  public static final ActionKey CLOSE_ALL_TIMELINE_EDITORS = ActionKey.of("closeAllTimelineEditors");
  public static final ActionKey ZOOM_IN = ActionKey.of("zoomIn");
  public static final ActionKey ZOOM_OUT = ActionKey.of("zoomOut");
  public static final ActionKey ZOOM_RESET = ActionKey.of("zoomReset");
  public static final ActionKey CONFIGURE_TOOLS = ActionKey.of("configureTools");

  /**
   * Every DEBUG_ key carries the debug prefix in both its name and its text.
   */
  public static final ActionKey DEBUG_ALLOCATE_MEMORY = ActionKey.of("debugAllocateMemory");
  public static final ActionKey DEBUG_CREATE_THREAD_DUMPS = ActionKey.of("debugCreateThreadDumps");
  public static final ActionKey DEBUG_CREATE_HEAP_DUMP = ActionKey.of("debugCreateHeapDump");
  public static final ActionKey DEBUG_ENABLE_REFRESH_TRACE_LOGGING = ActionKey.of("debugEnableRefreshTraceLogging");
  public static final ActionKey DEBUG_ENDLESS_OPERATION = ActionKey.of("debugEndlessOperation");
  public static final ActionKey DEBUG_LOG_OPEN_REPOSITORIES = ActionKey.of("debugLogOpenRepositories");
  public static final ActionKey DEBUG_LOG_FILE_MONITOR_EVENTS = ActionKey.of("debugLogFileMonitorEvents");
  public static final ActionKey DEBUG_RUN_GC = ActionKey.of("debugRunGc");
  public static final ActionKey DEBUG_THROW_EXCEPTION = ActionKey.of("debugThrowException");

  /**
   * REGISTER's text is register, which is distinct from the submoduleRegister text of
   * SUBMODULE_REGISTER.
   */
  public static final ActionKey ABOUT = ActionKey.of("about");
  public static final ActionKey CHECK_FOR_NEW_VERSION = ActionKey.of("checkForNewVersion");
  public static final ActionKey CHECK_FOR_LATEST_BUILD = ActionKey.of("checkForLatestBuild");
  public static final ActionKey CONTACT_SUPPORT = ActionKey.of("contactSupport");
  public static final ActionKey EXIT = ActionKey.of("exit");
  public static final ActionKey LICENSE_AGREEMENT = ActionKey.of("licenseAgreement");
  public static final ActionKey MAILING_LIST = ActionKey.of("mailingList");
  public static final ActionKey OPEN_DOCUMENTATION = ActionKey.of("openDocumentation");
  public static final ActionKey BROWSER = ActionKey.of("browser");
  public static final ActionKey PREFERENCES = ActionKey.of("preferences");
  public static final ActionKey REGISTER = ActionKey.of("register");

  /**
   * Adds the entry of an editor's Edit menu that deletes the selection or the character after the
   * caret.
   */
  public static void addEditItems(@org.jetbrains.annotations.NotNull com.miratra.core.gui.MenuBuilder menu,
                                  @org.jetbrains.annotations.NotNull ActionRegistry registry) {
    // The menu and the registry receive the same constant, so the entry matches its registration.
    // The registration carries the label, the description and the Delete key from KeyModifiers as
    // the accelerator.
    menu.add(DELETE);
    registry.register(DELETE, "Delete", "Delete the selection or the character after the caret.").withAccelerator(com.miratra.core.gui.KeyModifiers.DELETE_KEY, 0);
  }

  /**
   * Adds the index editor's entries that take one whole text into another, and Reset; with
   * workingTree also those that change the working-tree text.
   */
  public static void addStagingItems(@org.jetbrains.annotations.NotNull com.miratra.core.gui.MenuBuilder menu, boolean workingTree,
                                     @org.jetbrains.annotations.NotNull ActionRegistry registry) {
    // Stage and Unstage are added whatever workingTree is, so a call with false yields three
    // entries: Stage, Unstage and Reset.
    menu.add(STAGE);
    registry.register(STAGE, "Stage", "Take the working tree text into the Index.");
    menu.add(UNSTAGE);
    registry.register(UNSTAGE, "Unstage", "Take the HEAD text into the Index.");
    // Discard and Revert are described as changing the working-tree text and are added only with
    // true. With true the order is Stage, Unstage, Discard, Revert, Reset. With false, this call
    // does not register DISCARD or REVERT.
    if (workingTree) {
      menu.add(DISCARD);
      registry.register(DISCARD, "Discard", "Take the Index text into the working tree.");
      menu.add(REVERT);
      registry.register(REVERT, "Revert", "Take the HEAD text into the Index and the working tree.");
    }
    // Reset comes last in both cases, after any working-tree entries.
    menu.add(RESET);
    registry.register(RESET, "Reset", "Reset the Index entry of the file to HEAD.");
  }

  /**
   * Adds the index editor's View menu entry that reads the texts again.
   */
  public static void addViewItems(@org.jetbrains.annotations.NotNull com.miratra.core.gui.MenuBuilder menu,
                                  @org.jetbrains.annotations.NotNull ActionRegistry registry) {
    // The accelerator is SWT.F5, the F5 key constant of the SWT library.
    menu.add(REFRESH);
    registry.register(REFRESH, "Refresh", "Read the Index and the working tree text again.").withAccelerator(org.eclipse.swt.SWT.F5, 0);
  }

  /**
   * Adds the index editor's entries that show the changes between its texts as unified diffs.
   */
  public static void addNavigationItems(@org.jetbrains.annotations.NotNull com.miratra.core.gui.MenuBuilder menu,
                                        @org.jetbrains.annotations.NotNull ActionRegistry registry) {
    // The three entries appear in this order: HEAD to working tree, HEAD to Index, and Index to
    // working tree. DIFF_LEFT and DIFF_RIGHT cover the two halves of the span that DIFF shows.
    menu.add(DIFF);
    registry.register(DIFF, "Diff", "Show the changes from HEAD to the working tree.");
    menu.add(DIFF_LEFT);
    registry.register(DIFF_LEFT, "Diff HEAD and Index", "Show the changes from HEAD to the Index.");
    menu.add(DIFF_RIGHT);
    registry.register(DIFF_RIGHT, "Diff Index and Working Tree", "Show the changes from the Index to the working tree.");
  }
}
