/*
 * Declares the repository operations that git-flow logic calls on its host: state queries such as
 * a clean working tree, initialization and uncommitted changes, and branch, merge, rebase,
 * checkout, tag and remote steps. Each step reports output to an OutputListener and can fail with
 * ProcessException. Through RecordSource the host also offers the reader and writer that
 * GitFlowExtension uses to save settings.
 */
package norterex;

public interface GitFlowHost extends RecordSource
{
	boolean isWorkingTreeClean() throws ProcessException;

	boolean isInitialized() throws ProcessException;

	boolean hasUncommittedChanges() throws ProcessException;

	void runOn(RemoteIdentity2 remote, OutputListener handler, Flags flags) throws ProcessException;

	void mergeInto(TextPair textPair, String notation, boolean mergeOnRemote, OutputListener handler, Flags flags) throws ProcessException;

	void runWithArgs(String remoteName, PersonInfo fileName, OutputListener handler, Flags flags) throws ProcessException;

	void finishBranch(TextPair textPair, boolean rebaseFirst, boolean force, boolean noFF, String notation, OutputListener handler) throws ProcessException;

	void deleteBranch(TextPair textPair, OutputListener runningContext) throws ProcessException;

	void mergeBranches(TextPair parent, TextPair localOid, OutputListener runningContext, Flags flags, CancelToken b) throws ProcessException;

	void rebaseOnto(RefName sourceBranch, TextPair remoteOid, boolean b, OutputListener context) throws ProcessException;

	void checkout(RefName refName, OutputListener runningContext) throws ProcessException;

	void tagRef(RefName tagName, RevisionId commitId, String notation, OutputListener handler) throws ProcessException;

	void createTag(RefName parent, RefName localBranch, String notation, OutputListener handler) throws ProcessException;

	void mergeRefs(RefName remoteBranch, RefName parent, OutputListener handler) throws ProcessException;

	void createBranch(String refName, TextPair remoteOid, boolean b, String notation, OutputListener runningContext) throws ProcessException;

	/**
	 * Runs one GitFlowStep as a named action; GitFlowExtension passes its rebase step with the
	 * name "Rebase", Flags.DEFAULT, and the caller's stash option and action context.
	 */
	void runAction(GitFlowStep action, String options, OutputListener handler, Flags flags, StashOptionsOwner stash, ActionContext actionContext) throws ProcessException;
}
