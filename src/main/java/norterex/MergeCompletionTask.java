/*
 * Action run from the merge dialog that turns its choice into a registered operation. A server
 * merge becomes a ServerMergeTask carrying the dialog's commit message; a local merge becomes a
 * MergePullRequestAction for the Bitbucket pull request. Both are registered with the operation
 * filter under the same "Merge Pull Request" prefix filter.
 */
package norterex;

class MergeCompletionTask extends AbstractAction {
	MergeCompletionTask(MergePullRequestTask task, MergePullRequestDialog dialog, ActionContext progressMonitor,
			PrefixFilter mergeTitle) {
		this.task = task;
		this.dialog = dialog;
		this.progressMonitor = progressMonitor;
		this.mergeTitle = mergeTitle;
	}

	@Override
	protected void execute() {
		// getMergeTarget throws IllegalStateException when onOk never set a target.
		MergeTarget mergeTarget = this.dialog.getMergeTarget();
		if (mergeTarget == MergeTarget.SERVER) {
			String commitMessage = this.dialog.getCommitMessage();
			ServerMergeTask operation = new ServerMergeTask(this.task.pullRequest, this.task.context, commitMessage,
					this.task.remote, this.task.settings, this.task.listener, this.progressMonitor);
			this.task.services.getOperationFilter().register(operation, this.mergeTitle);
		} else {
			Preconditions.checkState(mergeTarget == MergeTarget.LOCAL);
			MergePullRequestAction operation = new MergePullRequestAction(this.task.pullRequest.getBitbucketPullRequest(),
					this.task.context);
			this.task.services.getOperationFilter().register(operation, this.mergeTitle);
		}
	}

	final MergePullRequestDialog dialog;
	final ActionContext progressMonitor;
	final PrefixFilter mergeTitle;
	final MergePullRequestTask task;
}
