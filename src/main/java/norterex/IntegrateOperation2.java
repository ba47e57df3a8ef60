/*
 * Carries out the integration once an author identity is available. It runs the prepare action
 * from the plan, then rebases or merges the source (optionally squashed), and points the target
 * branch and HEAD at the resulting commit. After that it resets the review comment base and may
 * delete source branches and sync notes. The plan comes from job.result and every choice from
 * job.mergeOperation, the dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateOperation2 extends IdentityCheckedOperation
{
	final IntegrateJob job;

	IntegrateOperation2(final IntegrateJob job, final BranchContext branchContext,
	                    final ActionContext actionContext) {
		super(branchContext, actionContext);
		this.job = job;
	}

	@Override
	protected void processWithIdentity(@NotNull final LocalRepository repository, @NotNull final PersonInfo authorIdentity, @NotNull final OperationReporter progressReporter, @NotNull final ExecutionContext executionContext, @NotNull final Flags flags, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws ProcessException {
		final OutputListener monitor = progressReporter.getStatus();
		// The prepare action chosen by planIntegration runs before the rebase or merge, on the
		// same monitor and cancel token.
		job.result.bleResult.execute(monitor, job.result.repoContext, cancelToken);

		final LocalRepository2 repoAccessor = repository.getValidRepository();
		if (job.mergeOperation.isRebaseSelected()) {
			Rebaser.rebase(job.result.sourceBranch,
					null,
					job.result.targetBranch,
					false,
					monitor,
					repository,
					flags,
					cancelToken
			);
		} else {
			// The same message is used for the merge and for the follow-up squash commit.
			final boolean squash = this.job.mergeOperation.isSquashSelected();
			final String commitMessage = this.job.mergeOperation.getMessage();
			repository.createMergeCommand().merge(
				job.result.sourceBranch,
				!squash, // git takes no --commit with --squash: a squash is committed below
				false,
				true,
				squash, // squash
				commitMessage,
				monitor
			);
			if (squash) {
				repository.createCommitCommand().commit(commitMessage, false, false, true, false, null, monitor, flags);
			}
		}

		// Whichever path ran, the resulting HEAD commit becomes the tip of the target branch, and
		// HEAD is then made a symbolic ref to that branch.
		final RevisionId head = repoAccessor.requireHead();
		repository.createRefUpdateCommand().updateRef(this.job.result.targetBranch,
			head,
			null,
			monitor
		);
		repository.createRefUpdateCommand().symbolicRef(RefName.head,
			job.result.targetBranch,
			null,
			monitor
		);

		final var review = new NotePullRequestService(repository);
		// Review comments are rebased onto the integrated head commit.
		review.resetCommentBase(this.job.result.step.owner.context, head);

		final boolean push = this.job.mergeOperation.isPushSelected();

		// A local source branch is deleted directly. A source that is not a branch is a
		// remote-tracking ref, which can only have come from the remote path, so remoteRef must be
		// set.
		if (job.mergeOperation.isDeleteSourceSelected()) {
			if (job.result.sourceBranch.isBranch()) {
				job.result.repoContext.createDeleteBranchOperation().deleteBranch(job.result.sourceBranch, progressReporter.getStatus());
			} else {
				Preconditions.checkState(job.result.remoteRef != null);
			}

			// The remote-tracking copy is removed only if it still resolves, and the branch on the
			// server is deleted only when push was chosen.
			if (job.result.remoteRef != null) {
				final RefName remoteBranch = RefName.remote(job.result.remoteRef.getName(), job.result.sourceBranch.getBranchName());
				if (repoAccessor.resolveRevision(remoteBranch) != null) {
					job.result.repoContext.createDeleteBranchOperation().deleteBranch(remoteBranch, progressReporter.getStatus());

					if (push) {
						job.result.repoContext.createPushCommand().deleteRemoteBranch(job.result.remoteRef, remoteBranch.getBranchName(), monitor, flags);
					}
				}
			}
		}

		// Review notes are synced only when push was chosen and a remote was used.
		if (push && job.result.remoteRef != null) {
			review.syncRepository(job.result.remoteRef, monitor);
		}
	}
}
