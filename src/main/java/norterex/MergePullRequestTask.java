/*
 * Menu action for a selected pull request. It builds a default merge commit message, opens
 * MergePullRequestDialog with it, and passes a MergeCompletionTask that later creates the chosen
 * merge operation. The fields other than parent are package-visible so that MergeCompletionTask
 * can read the pull request, contexts and listener it needs.
 */
package norterex;

final class MergePullRequestTask extends ActionItem {
	/**
	 * All seven arguments must be non-null; the item text is "Merge Pull Request" passed through
	 * Messages.get.
	 */
	public MergePullRequestTask(PullRequestRow pullRequest, BranchContext context, AppliedContext services,
			CommentListener remote, RepositoryContext4 settings, RepositoryState4 listener,
			CommitMessagePanelServices parent) {
		if (pullRequest == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		} else if (services == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (remote == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		} else if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		} else if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		} else {
			this.pullRequest = pullRequest;
			this.context = context;
			this.services = services;
			this.remote = remote;
			this.settings = settings;
			this.listener = listener;
			this.parent = parent;
			this.setText(Messages.get("Merge Pull Request"));
		}
	}

	@Override
	protected void execute() {
		// The prefix filter and action context are created now and carried by MergeCompletionTask
		// to the merge it registers.
		PrefixFilter mergeTitle = new PrefixFilter("Merge Pull Request");
		ActionContext actionContext = this.services.getActionContext();
		// Example: source branch feature/login, pull request 42 and title Fix login give "Merged
		// in feature/login (pull request #42)", a blank line, then "Fix login".
		StringBuilder commitMessageBuilder = new StringBuilder();
		commitMessageBuilder.append("Merged in ");
		commitMessageBuilder.append(this.pullRequest.getBitbucketPullRequest().getSourceAnchor().getRef().getBranchName());
		commitMessageBuilder.append(" (pull request #");
		commitMessageBuilder.append(this.pullRequest.getBitbucketPullRequest().getNumber());
		commitMessageBuilder.append(")");
		commitMessageBuilder.append("\n\n");
		commitMessageBuilder.append(this.pullRequest.getBitbucketPullRequest().getTitle());
		MergePullRequestDialog dialog = new MergePullRequestDialog(this.context, commitMessageBuilder.toString(),
				this.parent, this.services.getActionContext());
		// The size comes from the view factory under key bitbucket.pullRequestMerge, with 400 as
		// the other argument, and is set before open.
		dialog.setSize(this.settings.getViewFactory().getSize("bitbucket.pullRequestMerge", 400));
		dialog.open(new MergeCompletionTask(this, dialog, actionContext, mergeTitle));
	}

	final PullRequestRow pullRequest;

	final BranchContext context;

	final AppliedContext services;

	final CommentListener remote;

	final RepositoryContext4 settings;

	final RepositoryState4 listener;

	private final CommitMessagePanelServices parent;
}
