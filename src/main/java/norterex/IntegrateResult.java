/*
 * Holds the plan that IntegrateStep computed: refs, prepare action, merge kind, commit message,
 * remote and fast-forward default. When run, it opens IntegratePullRequestDialog preset from these
 * values and gives it an IntegrateJob, which later passes this same object to IntegrateOperation2.
 * step links back to the IntegrateAction for the pull request, settings and UI context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateResult implements ActionHandler
{
	final boolean fastForwardMerge;
	final String commitMessage;
	final PullMode mergeKind;
	final IntegrateStepAction bleResult;
	final LocalRepository repoContext;
	final RefName sourceBranch;
	final RefName targetBranch;
	final RemoteIdentity2 remoteRef;
	final IntegrateStep step;

	IntegrateResult(final IntegrateStep step, final boolean fastForwardMerge, final String commitMessage, final PullMode mergeKind, final IntegrateStepAction bleResult, final LocalRepository repoContext, final RefName sourceBranch, final RefName targetBranch, final RemoteIdentity2 remoteRef) {
		this.step = step;
		this.fastForwardMerge = fastForwardMerge;
		this.commitMessage = commitMessage;
		this.mergeKind = mergeKind;
		this.bleResult = bleResult;
		this.repoContext = repoContext;
		this.sourceBranch = sourceBranch;
		this.targetBranch = targetBranch;
		this.remoteRef = remoteRef;
	}

	@Override
	public void run(@NotNull final ActionContext actionContext) {
		// Rebase is preselected exactly when the configured merge kind is PullMode.rebase.
		final var dialog = new IntegratePullRequestDialog(step.owner.context, step.owner.settings, fastForwardMerge, commitMessage,
			mergeKind == PullMode.rebase, step.owner.options, step.owner.sourceRef.getSettings().getSettingsStore(), step.owner.sourceRef.getSettings().getFilterView(), actionContext, step.owner.uiContext);

		dialog.open(new IntegrateJob(this, actionContext, dialog));
	}
}
