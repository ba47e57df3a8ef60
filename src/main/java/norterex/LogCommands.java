/*
 * Names the log window's commands by pointing each constant at a key object from ActionKeys or
 * ActionKeys2, so every constant here is the same object as its source key, not a copy. The
 * constants are grouped by menu, and the private constructor leaves the class without instances.
 */
package norterex;

/**
 * Keys of the log window's menu and toolbar commands. Where the log window binds its handlers
 * under an existing key, the command here is that same key, so menu entry and handler meet.
 */
public final class LogCommands {
    // Repository and commit menus.
    public static final ActionKey OPEN_WORKING_TREE = ActionKeys2.openWorkingTree;
    public static final ActionKey REVEAL_COMMIT = ActionKeys2.revealCommit;
    public static final ActionKey COPY_MESSAGE = ActionKeys2.copyMessage;
    public static final ActionKey COPY_ID = ActionKeys2.copySha;
    public static final ActionKey COPY_RELATIVE_PATH = ActionKeys.COPY_RELATIVE_PATH;
    public static final ActionKey COPY_NAME = ActionKeys.COPY_NAME;
    /**
     * CONSOLE reuses the CLEAR_OUTPUT key, so it equals that key wherever keys are compared.
     */
    public static final ActionKey CONSOLE = ActionKeys.CLEAR_OUTPUT;
    /**
     * Next commit maps to the children key and previous commit to the parents key.
     */
    public static final ActionKey SELECT_NEXT_COMMIT = ActionKeys2.gotoChildrenCommit;
    public static final ActionKey SELECT_PREVIOUS_COMMIT = ActionKeys2.gotoParentsCommit;
    public static final ActionKey CUSTOMIZE = ActionKeys.CUSTOMIZE;
    public static final ActionKey PREFERENCES = ActionKeys.PREFERENCES;

    // View menu: refresh, graph options and colorings.
    public static final ActionKey REFRESH = ActionKeys.REFRESH;
    public static final ActionKey INCLUDE_TRACKED_REMOTE_BRANCHES = ActionKeys2.includeTrackedRemoteBranches;
    /**
     * CLUSTER_COMMITS_BY_BRANCH is the groupBranchCommitTogether key under a different name.
     */
    public static final ActionKey CLUSTER_COMMITS_BY_BRANCH = ActionKeys2.groupBranchCommitTogether;
    /**
     * The three coloring modes get numbered names here; their keys are viewBranchColoring,
     * viewSingleBranchColoring and viewMergableColoring, in that order.
     */
    public static final ActionKey FIRST_VIEW_OPTION = ActionKeys2.viewBranchColoring;
    public static final ActionKey SECOND_VIEW_OPTION = ActionKeys2.viewSingleBranchColoring;
    public static final ActionKey THIRD_VIEW_OPTION = ActionKeys2.viewMergableColoring;
    public static final ActionKey SET_ANCHOR_COMMIT = ActionKeys2.viewSetAnchorCommit;
    public static final ActionKey UNCHANGED_FILES = ActionKeys2.viewUnchangedFiles;

    // Remote, reset and branch operations.
    public static final ActionKey PULL = ActionKeys2.pull;
    public static final ActionKey PUSH = ActionKeys.PUSH;
    public static final ActionKey PUSH_TO = ActionKeys.PUSH_TO;
    public static final ActionKey RESET = ActionKeys.RESET;
    public static final ActionKey MERGE = ActionKeys.MERGE;
    public static final ActionKey CHERRY_PICK = ActionKeys.CHERRY_PICK;
    public static final ActionKey REVERT = ActionKeys.REVERT;
    /**
     * REBASE uses REBASE_HEAD_TO and INTERACTIVE_REBASE uses REBASE_TO_HEAD; swapping the sources
     * would swap what the two entries trigger.
     */
    public static final ActionKey REBASE = ActionKeys.REBASE_HEAD_TO;
    public static final ActionKey INTERACTIVE_REBASE = ActionKeys.REBASE_TO_HEAD;
    public static final ActionKey CHECK_OUT = ActionKeys.CHECKOUT;
    public static final ActionKey ADD_BRANCH = ActionKeys.BRANCH_ADD;
    public static final ActionKey ADD_TAG = ActionKeys.BRANCH_ADD_TAG;
    public static final ActionKey RENAME_BRANCH = ActionKeys.BRANCH_RENAME;
    /**
     * DELETE and CLOSE are the branch delete and branch close keys, not general ones.
     */
    public static final ActionKey DELETE = ActionKeys.BRANCH_DELETE;
    public static final ActionKey CLOSE = ActionKeys.BRANCH_CLOSE;
    public static final ActionKey CHANGE_PHASE = ActionKeys2.changePhase;
    public static final ActionKey STRIP = ActionKeys2.stripCommit;
    public static final ActionKey SAVE_STASH = ActionKeys.STASH_SAVE;
    public static final ActionKey APPLY_STASH = ActionKeys.STASH_APPLY;
    public static final ActionKey DROP_STASH = ActionKeys.STASH_DROP;

    // Changes of the selected commit and their preview.
    public static final ActionKey SHOW_CHANGES = ActionKeys2.compare;
    public static final ActionKey SHOW_CHANGES_ALTERNATE = ActionKeys2.compareWithWorkingTree;
    public static final ActionKey SAVE_AS = ActionKeys2.saveAs;
    public static final ActionKey LOG = ActionKeys.LOG;
    /**
     * HISTORY is the ANNOTATE key, so it shares that key's bindings.
     */
    public static final ActionKey HISTORY = ActionKeys.ANNOTATE;
    public static final ActionKey PREVIOUS_CHANGE = ActionKeys.PREVIEW_PREVIOUS;
    public static final ActionKey NEXT_CHANGE = ActionKeys.PREVIEW_NEXT;
    /**
     * The two compare options map, in order, to the preview's ignore-whitespace and
     * ignore-case-change keys.
     */
    public static final ActionKey FIRST_COMPARE_OPTION = ActionKeys.PREVIEW_IGNORE_WHITESPACES;
    public static final ActionKey SECOND_COMPARE_OPTION = ActionKeys.PREVIEW_IGNORE_CASE_CHANGE;
    public static final ActionKey CONFIGURE_COMPARE_PREVIEW = ActionKeys.PREVIEW_SETTINGS;

    // Review menu.
    public static final ActionKey CREATE_PULL_REQUEST = ActionKeys.REVIEW_PULL_REQUEST_CREATE;
    /**
     * Moving between comments uses the preview comment keys, while adding one uses the review key.
     */
    public static final ActionKey ADD_COMMENT = ActionKeys2.reviewCommentCreate;
    public static final ActionKey NEXT_COMMENT = ActionKeys2.previewCommentNext;
    public static final ActionKey PREVIOUS_COMMENT = ActionKeys2.previewCommentPrevious;
    public static final ActionKey SYNC = ActionKeys.REVIEW_SYNC;
    public static final ActionKey SHOW_CLOSED_PULL_REQUESTS = ActionKeys2.reviewShowClosedPullRequests;
    public static final ActionKey CONFIGURE_REVIEW_DATABASE = ActionKeys.REVIEW_CONFIGURE;
    public static final ActionKey DUMP_DATABASE = ActionKeys2.reviewDumpDatabase;

    // Window menu: view layout, focus and perspectives.
    public static final ActionKey MAXIMIZE_VIEW = ActionKeys.WINDOW_MAXIMIZE_RESTORE;
    public static final ActionKey HIDE_VIEW = ActionKeys2.windowHideView;
    /**
     * The seven focus commands map in order to windowCommits, windowDetails, windowFiles,
     * windowPreview, windowOutput, windowRefs and windowComments, which the numbered names follow.
     */
    public static final ActionKey FOCUS_FIRST_VIEW = ActionKeys2.windowCommits;
    public static final ActionKey FOCUS_SECOND_VIEW = ActionKeys2.windowDetails;
    public static final ActionKey FOCUS_THIRD_VIEW = ActionKeys2.windowFiles;
    public static final ActionKey FOCUS_FOURTH_VIEW = ActionKeys2.windowPreview;
    public static final ActionKey FOCUS_FIFTH_VIEW = ActionKeys2.windowOutput;
    public static final ActionKey FOCUS_SIXTH_VIEW = ActionKeys2.windowRefs;
    public static final ActionKey FOCUS_SEVENTH_VIEW = ActionKeys2.windowComments;
    /**
     * The two perspectives are the windowLayoutSetMain and windowLayoutSetReview keys.
     */
    public static final ActionKey MAIN_PERSPECTIVE = ActionKeys2.windowLayoutSetMain;
    public static final ActionKey REVIEW_PERSPECTIVE = ActionKeys2.windowLayoutSetReview;

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private LogCommands() {
    }
}
