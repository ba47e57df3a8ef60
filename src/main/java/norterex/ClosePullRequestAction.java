/*
 * Action labelled with the localized "Close" text that starts closing one pull request. execute
 * opens a ClosePullRequestDialog and hands it a ClosePullRequestJob. That job and its task later
 * reach this action's package-visible pullRequest, repository and taskRunner fields through their
 * parent references.
 */
package norterex;

final class ClosePullRequestAction extends ActionItem
{

	final NotePullRequest pullRequest;

	final BranchContext repository;

	final AppliedContext taskRunner;

	private final ReviewContext application;

	/**
	 * All four collaborators are required. A null argument throws IllegalArgumentException naming
	 * its position, from 0 to 3.
	 */
	public ClosePullRequestAction(NotePullRequest pullRequest, BranchContext repository, AppliedContext taskRunner, ReviewContext application)
	{
		super();

		if (pullRequest == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (taskRunner == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (application == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		this.pullRequest = pullRequest;
		this.repository = repository;
		this.taskRunner = taskRunner;
		this.application = application;

		setText(Messages.get("Close"));
	}

	@Override
	protected void execute()
	{
		final ActionContext task = taskRunner.getActionContext();
		final ClosePullRequestDialog dialog = new ClosePullRequestDialog(task);

		// The dialog size is read from the filter view settings under the key
		// "review.pullRequestClose", with 400 passed along with the key.
		dialog.setSize(application.getSettings().getFilterView().getSize("review.pullRequestClose", 400));

		// The job is handed to the dialog rather than run here. It reads back the comment that the
		// dialog captures in onOk.
		dialog.open(new ClosePullRequestJob(this, task, dialog));
	}

}
