/*
 * Gathers action keys as public constants. Some fields alias an existing ActionKeys constant under
 * another name, and the rest are new keys built by ActionKey.create with an identifier string
 * equal to the field name. Nothing here has behavior: the fields are static finals set in
 * declaration order when the class is first initialized, and reading any alias makes ActionKeys
 * initialize first.
 */
package norterex;

/**
 * Silences the unused and weaker-access warnings for the constants below.
 */
@SuppressWarnings( { "WeakerAccess", "unused" } )
public class ActionKeys2
{
	// An alias holds the very same ActionKey object as the ActionKeys constant on the right, not a
	// copy, so the two compare equal. Alias names do not follow their targets: sharedChangeKey is
	// BRANCH_ADD_TAG, for example.
	public static final ActionKey sharedChangeKey= ActionKeys.BRANCH_ADD_TAG;
	public static final ActionKey sharedBranchKey= ActionKeys.BRANCH_ADD;
	// The identifier string matches the field name, as with every ActionKey.create call in this
	// class, so renaming a field without its string makes the two diverge.
	public static final ActionKey changePhase= ActionKey.create( "changePhase" );
	// These five window aliases reuse the preview keys (ignore case, ignore whitespaces, next,
	// previous, settings), not the window keys created further down.
	public static final ActionKey windowPreviewShared= ActionKeys.PREVIEW_IGNORE_CASE_CHANGE;
	public static final ActionKey windowCommentsShared= ActionKeys.PREVIEW_IGNORE_WHITESPACES;
	public static final ActionKey windowCommitsShared= ActionKeys.PREVIEW_NEXT;
	public static final ActionKey windowDetailsShared= ActionKeys.PREVIEW_PREVIOUS;
	public static final ActionKey windowOutputShared= ActionKeys.PREVIEW_SETTINGS;
	// CHECKOUT, CHERRY_PICK, CLEAR_OUTPUT, BRANCH_CLOSE and BRANCH_DELETE back the refresh,
	// filter, customize, preferences and review aliases, in that order.
	public static final ActionKey sharedRefreshKey= ActionKeys.CHECKOUT;
	public static final ActionKey sharedFilterKey= ActionKeys.CHERRY_PICK;
	public static final ActionKey sharedCustomizeKey= ActionKeys.CLEAR_OUTPUT;
	public static final ActionKey sharedPreferencesKey= ActionKeys.BRANCH_CLOSE;
	public static final ActionKey sharedReviewKey= ActionKeys.BRANCH_DELETE;
	// Copy keys for message, name, relative path and SHA are each a separate key created here.
	public static final ActionKey copyMessage= ActionKey.create( "copyMessage" );
	public static final ActionKey copyName= ActionKey.create( "copyName" );
	public static final ActionKey copyRelativePath= ActionKey.create( "copyRelativePath" );
	public static final ActionKey copySha= ActionKey.create( "copySha" );
	public static final ActionKey customize= ActionKey.create( "customize" );
	public static final ActionKey filter= ActionKey.create( "filter" );
	public static final ActionKey preferences= ActionKey.create( "preferences" );
	public static final ActionKey reviewCommentCreate= ActionKey.create( "reviewCommentCreate" );
	public static final ActionKey previewCommentNext= ActionKey.create( "previewCommentNext" );
	public static final ActionKey previewCommentPrevious= ActionKey.create( "previewCommentPrevious" );
	public static final ActionKey reviewConfigure= ActionKey.create( "reviewConfigure" );
	public static final ActionKey reviewDumpDatabase= ActionKey.create( "reviewDumpDatabase" );
	public static final ActionKey reviewShowClosedPullRequests= ActionKey.create( "reviewShowClosedPullRequests" );
	public static final ActionKey reviewPullRequestCreate= ActionKey.create( "reviewPullRequestCreate" );
	public static final ActionKey reviewSync= ActionKey.create( "reviewSync" );
	public static final ActionKey groupBranchCommitTogether= ActionKey.create( "groupBranchCommitTogether" );
	public static final ActionKey includeTrackedRemoteBranches= ActionKey.create( "includeTrackedRemoteBranches" );
	// MERGE and ANNOTATE back the header and view aliases, while openWorkingTree between them is a
	// new key.
	public static final ActionKey sharedHeaderKey= ActionKeys.MERGE;
	public static final ActionKey openWorkingTree= ActionKey.create( "openWorkingTree" );
	public static final ActionKey sharedViewKey= ActionKeys.ANNOTATE;
	public static final ActionKey pull= ActionKey.create( "pull" );
	// Push keys reuse ActionKeys.PUSH and PUSH_TO directly, unlike pull, which is a new key.
	public static final ActionKey pushBranches= ActionKeys.PUSH;
	public static final ActionKey pushTo= ActionKeys.PUSH_TO;
	public static final ActionKey compare= ActionKey.create( "compare" );
	public static final ActionKey compareWithWorkingTree= ActionKey.create( "compareWithWorkingTree" );
	public static final ActionKey saveAs= ActionKey.create( "saveAs" );
	// LOG, REVERT, REBASE_TO_HEAD, REBASE_HEAD_TO, BRANCH_RENAME and RESET back the save, pull,
	// copy, rebase, stash and strip aliases, in that order.
	public static final ActionKey sharedSaveKey= ActionKeys.LOG;
	public static final ActionKey refresh= ActionKey.create( "refresh" );
	public static final ActionKey sharedPullKey= ActionKeys.REVERT;
	public static final ActionKey sharedCopyKey= ActionKeys.REBASE_TO_HEAD;
	public static final ActionKey sharedRebaseKey= ActionKeys.REBASE_HEAD_TO;
	public static final ActionKey sharedStashKey= ActionKeys.BRANCH_RENAME;
	public static final ActionKey sharedStripKey= ActionKeys.RESET;
	public static final ActionKey revealCommit= ActionKey.create( "revealCommit" );
	public static final ActionKey revealCommitExtend= ActionKey.create( "revealCommitExtend" );
	public static final ActionKey gotoChildrenCommit= ActionKey.create( "gotoChildrenCommit" );
	public static final ActionKey gotoParentsCommit= ActionKey.create( "gotoParentsCommit" );
	public static final ActionKey stashApply= ActionKey.create( "stashApply" );
	public static final ActionKey stashDrop= ActionKey.create( "stashDrop" );
	public static final ActionKey stashSave= ActionKey.create( "stashSave" );
	public static final ActionKey stripCommit= ActionKey.create( "stripCommit" );
	public static final ActionKey viewBranchColoring= ActionKey.create( "viewBranchColoring" );
	public static final ActionKey viewMergableColoring= ActionKey.create( "viewMergableColoring" );
	public static final ActionKey viewSetAnchorCommit= ActionKey.create( "viewSetAnchorCommit" );
	public static final ActionKey viewSingleBranchColoring= ActionKey.create( "viewSingleBranchColoring" );
	public static final ActionKey viewUnchangedFiles= ActionKey.create( "viewUnchangedFiles" );
	public static final ActionKey windowLayoutSetMain= ActionKey.create( "windowLayoutSetMain" );
	public static final ActionKey windowLayoutSetReview= ActionKey.create( "windowLayoutSetReview" );
	public static final ActionKey windowHideView= ActionKey.create( "windowHideView" );
	// The window keys created here are objects distinct from the windowXShared aliases above,
	// which point at preview keys.
	public static final ActionKey windowPreview= ActionKey.create( "windowPreview" );
	public static final ActionKey windowComments= ActionKey.create( "windowComments" );
	public static final ActionKey windowCommits= ActionKey.create( "windowCommits" );
	public static final ActionKey windowDetails= ActionKey.create( "windowDetails" );
	public static final ActionKey windowFiles= ActionKey.create( "windowFiles" );
	public static final ActionKey windowOutput= ActionKey.create( "windowOutput" );
	public static final ActionKey windowRefs= ActionKey.create( "windowRefs" );
	// This is the only alias onto a window action: WINDOW_MAXIMIZE_RESTORE.
	public static final ActionKey sharedWindowKey= ActionKeys.WINDOW_MAXIMIZE_RESTORE;
}
