/*
 * Builds the integration plan against a repository opened for the branch context. It reads the
 * review remotes, picks one, runs planIntegration, and derives the merge type and commit message,
 * then returns an IntegrateResult holding all of it. The repository is closed in finally, so a
 * ProcessException or cancellation from the planning prompts propagates without a result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateStep implements ResourceOpener<RepositoryOpener>
{
	final IntegrateAction owner;

	IntegrateStep(final IntegrateAction action) {
		owner = action;
	}

	@Override
	public ActionHandler run(@NotNull final RepositoryOpener opener, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws ProcessException {
		final RefName integrationBranch;
		final boolean fastForwardMerge;
		final PullMode mergeKind;
		final String commitMessage;
		final IntegrateStepAction bleResult;
		final RemoteIdentity2 remoteRef;

		final LocalRepository repoContext = opener.open(owner.uiContext);
		final RefName sourceBranch = owner.context.getSource();
		try {
			final RestrictedSet remotes = new ReviewDatabase(repoContext).requireReviewState();
			remoteRef = IntegrateAction.selectReviewRemote(owner.context.getTarget(), sourceBranch, remotes, repoContext.getValidRepository(), actionContext);

			final var plan = owner.planIntegration(owner.context.getTarget(), sourceBranch, remoteRef, repoContext, cancelToken, actionContext);
			// The casts rely on planIntegration returning the ref to merge first and the prepare
			// action second.
			integrationBranch = (RefName) plan.getFirst();
			bleResult = (IntegrateStepAction) plan.getSecond();

			final var config = GitConfig.forRepository(owner.uiContext.getFile(), repoContext.getRepoOptions().getFileSystem());
			mergeKind = config.resolveMergeType(integrationBranch, sourceBranch);
			commitMessage = RebaseUtils.checkRebasable(integrationBranch, sourceBranch, repoContext, null, cancelToken);
			// Fast-forward starts enabled whenever at least one review remote is configured.
			fastForwardMerge = remotes.getValues().size() > 0;
		} finally {
			repoContext.close();
		}

		return new IntegrateResult(this, fastForwardMerge, commitMessage, mergeKind, bleResult, repoContext, integrationBranch, sourceBranch, remoteRef);
	}
}
