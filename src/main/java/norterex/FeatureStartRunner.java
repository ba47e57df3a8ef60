/*
 * Runs as an ActionHandler. It builds a commit-message panel and the finish dialog from the
 * callback's state and from owner.owner, the DiscardAction that supplies the shared factories and
 * holders. Once the dialog is confirmed, it creates the operation from the dialog and registers it
 * with the operation filter under a Finish Feature prefix. Nothing is created or registered if the
 * dialog is not confirmed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the finish-feature dialog for the checked feature branch and, once it is confirmed, queues
 * the operation built from its choices. A non-null rebase problem disables the rebase choice and
 * is shown beside it.
 */
class FeatureStartRunner implements ActionHandler
{
	final ExecuteCallback owner;
	final GitFlowConfig config;
	final String rebaseProblem;
	final PullMode mergeType;

	FeatureStartRunner(ExecuteCallback owner, GitFlowConfig config, String rebaseProblem, PullMode mergeType)
	{
		this.owner = owner;
		this.config = config;
		this.rebaseProblem = rebaseProblem;
		this.mergeType = mergeType;
	}

	@Override
	public void run(@NotNull ActionContext context)
	{
		final DiscardAction action = owner.owner;
		final CommitMessagePanel2 messageInput = action.panelFactory.create(owner.commit, "Commit Message", context);
		// The remote feature branch can be removed only if the repository shares a branch with the
		// flow config.
		final boolean removeRemote = GitFlowConfig.hasCommonBranch(config, owner.commit.getConfig());
		// The flag after rebaseProblem is true only when mergeType is PullMode.rebase.
		final FinishFeatureDialog dialog = new FinishFeatureDialog(owner.from, action.nodeHolder, removeRemote, rebaseProblem,
				mergeType == PullMode.rebase, owner.label, config, action.condition, messageInput, action.callback, action.constants, context);
		dialog.open(new AbstractAction()
		{
			@Override
			protected void execute()
			{
				// The operation is built only after confirmation, from the choices made in the
				// dialog, and it is registered with the filter rather than run here.
				final AbstractGitFlowOperation operation = dialog.createOperation(owner.commit, config, owner.from);
				action.appliedContext.getOperationFilter().register(operation, new PrefixFilter("Finish Feature"));
			}
		});
	}
}
