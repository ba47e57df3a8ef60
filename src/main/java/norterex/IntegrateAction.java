/*
 * Starts integrating a pull request. execute registers an IntegrateStep with the session's
 * operation filter, and that step calls selectReviewRemote and planIntegration to check the
 * branches before any git work happens. planIntegration checks the source and target refs, either
 * locally or against the chosen remote, and may ask the user to confirm or choose. It returns a
 * Pair of the ref to merge and an action that prepares the target branch. The six constructor
 * arguments stay in fields that IntegrateStep, IntegrateResult and IntegrateOperation2 read
 * through their owner reference.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IntegrateAction extends ActionItem
{
	/**
	 * context is the pull request; its getSource, getTarget and getSourceHead values drive
	 * planning, and IntegrateOperation2 also passes it on when resetting the comment base.
	 */
	final NotePullRequest context;
	final BranchContext uiContext;
	final AppliedContext session;
	final ReviewContext sourceRef;
	final NodeHolder settings;
	final CommitMessagePanelServices options;

	public IntegrateAction(@NotNull final NotePullRequest context, @NotNull final BranchContext uiContext, @NotNull final AppliedContext session, @NotNull final ReviewContext sourceRef, @NotNull final NodeHolder settings, @NotNull final CommitMessagePanelServices options) {
		this.context = context;
		this.uiContext = uiContext;
		this.session = session;
		this.sourceRef = sourceRef;
		this.settings = settings;
		this.options = options;

		// The menu label comes from the Messages lookup under the key Integrate.
		setText(Messages.get("Integrate"));
	}

	@Override
	protected void execute() {
		// execute does no repository work itself; it only hands a new IntegrateStep, bound to this
		// action, to the session's operation filter.
		session.getOperationFilter().register(new IntegrateStep(this));
	}

	/**
	 * Checks the source and target branches and returns a pair of the ref to merge and the
	 * operation that prepares the target branch. Throws ProcessException for missing or diverged
	 * branches, and ProcessCancelledException when the user declines a prompt.
	 */
	@NotNull
	final Pair planIntegration(@NotNull final RefName sourceBranch, @NotNull final RefName targetBranch, @Nullable final RemoteIdentity2 remote, @NotNull final LocalRepository repository, @NotNull final CancelToken cancelToken, @NotNull final ActionContext actionContext) throws ProcessException {
		// One accessor serves every revision lookup and merge-base check below.
		final LocalRepository2 repoAccessor = repository.getValidRepository();

		// Without a remote, both branches only have to resolve locally, with no tracking or
		// divergence checks, and a RemoteFetchAction prepares the target.
		if (remote == null) {
			// check repository

			if (repoAccessor.resolveRevision(sourceBranch) == null) {
				throw new ProcessException("Source branch '" + sourceBranch.getShortName() + "' does not exist.",
					"The Pull Request refers to an invalid source branch."
				);
			}
			if (repoAccessor.resolveRevision(targetBranch) == null) {
				throw new ProcessException("Target branch '" + targetBranch.getShortName() + "' does not exist.",
					"The Pull Request refers to an invalid target branch."
				);
			}

			// The source is merged under its own name in this case.
			return new Pair(sourceBranch, new RemoteFetchAction(this, targetBranch));
		}

		// remote is known

		// 1) check source

		// adapt sourceBranch to create and use the remote branch for integration
		final RefName remoteSource = RefName.remote(remote.getName(), sourceBranch.getBranchName());

		// A local source with an upstream must track exactly remote/branch; for example, with
		// remote origin and branch feature, tracking origin/feature passes and tracking
		// upstream/feature fails. A branch with no upstream passes.
		final RefName upstream = RepositoryConfig2.getUpstream(sourceBranch, repository);
		if (upstream != null && !ObjectUtil.equal(upstream, remoteSource)) {
			throw new ProcessException("Local source branch '" + sourceBranch.getShortName() + "' does not track '" + remoteSource.getShortName() + "'.",
					"The local branch '" + sourceBranch.getShortName() + "' must be tracking '" + remoteSource.getShortName() + "' in order to integrate the Pull Request."
			);
		}

		if (repoAccessor.resolveRevision(remoteSource) == null) {
			throw new ProcessException("Remote source branch '" + remoteSource.getShortName() + "' does not exist.",
					"Try to fetch from remote '" + remote.getName() + "' before. "
					+ "If the branch still won't show up, the Pull Request might be obsolete."
			);
		}

		final RefName sourceToMerge;

		// The local source is preferred when it exists, but only if hasMergeBase(local, remote
		// copy) holds; otherwise the remote-tracking ref is merged directly.
		if (repoAccessor.resolveRevision(sourceBranch) != null) {
			if (!MergeBaseWalker.hasMergeBase(sourceBranch, remoteSource, repoAccessor, cancelToken)) {
				throw new ProcessException("Local and remote source branches have diverged.",
						"Your local source branch '" + sourceBranch.getShortName() + "' has diverged from remote source branch '" + remoteSource.getShortName() + "'.\n\n"
								+ "Most likely you will want to integrate the changes from the remote branch. However to be sure, go to the Log, check the content of both branches and fix your local branch '" + sourceBranch.getShortName() + "' to be an ancestor of the remote branch '" + remoteSource.getShortName() + "'.");
			}

			sourceToMerge = sourceBranch;
		} else {
			sourceToMerge = remoteSource;
		}

		// 2) check target

		final RefName remoteTarget = RefName.remote(remote.getName(), targetBranch.getBranchName());
		// The resolved commit is kept as an object id for the merge-base check against the pull
		// request's recorded commit.
		final RevisionId remoteTargetCommit = repoAccessor.resolveRevision(remoteTarget);
		if (remoteTargetCommit == null) {
			throw new ProcessException("Remote target branch '" + remoteTarget.getShortName() + "' does not exist.",
					"Try to fetch from remote '" + remote.getName() + "' before. "
							+ "If the branch still won't show up, the Pull Request might be obsolete."
			);
		}

		// The prompt below appears only when neither the remote target nor the local target passes
		// hasMergeBase against this recorded commit; if either passes, planning continues
		// silently.
		final var targetCommit = context.getSourceHead();
		if (!MergeBaseWalker.hasMergeBase(new ObjectIdAdapter(remoteTargetCommit), new ObjectIdAdapter(targetCommit), repoAccessor, cancelToken)
				&& !MergeBaseWalker.hasMergeBase(targetBranch, new ObjectIdAdapter(targetCommit), repoAccessor, cancelToken)) {
			// Declining throws ProcessCancelledException, which ends planning; accepting continues
			// with the current refs.
			if (!Dialogs.confirm(PullRequestActions.integratePullRequest(),
					"Do you want to integrate with possibly outdated information?",
					"The Pull Request has been created for target commit '" + ShaShortener.shorten(targetCommit) + "', however this commit is not reachable from '" + remoteTarget.getShortName() + "'.\n\n"
					+ "This may have different reasons:\n\n"
					+ "- branch '" + remoteTarget.getShortName() + "' is not up-to-date: try to fetch again before integrating the Pull Request\n\n"
					+ "- branch '" + remoteTarget.getShortName() + "' has been rebased or reset since the pull request had been created: this may result in (unexpected) conflicts when trying to integrate; maybe the Pull Request is obsolete already (but maybe it's fine as well)",
					"Integrate",
					false,
					actionContext
			)) {
				throw new ProcessCancelledException();
			}
		}

		// A missing local target needs confirmation and then returns at once with a
		// PullRequestRebaseStep built from the remote target, skipping the divergence checks
		// below.
		if (repoAccessor.resolveRevision(targetBranch) == null) {
			if (!Dialogs.confirm(PullRequestActions.integratePullRequest(),
					"Do you want to create branch '" + targetBranch.getShortName() + "'?",
					"To integrate the Pull Request, it's necessary to create target branch '" + targetBranch.getShortName() + "' from '" + remoteTarget.getShortName() + "'.",
					"Create Branch",
					false,
					actionContext
			)) {
				throw new ProcessCancelledException();
			}

			return new Pair(sourceToMerge, new PullRequestRebaseStep(this, remoteTarget, targetBranch));
		}

		// Stays false unless the user explicitly picks fast-forward in the prompt below.
		boolean fastForward = false;

		// Both argument orders are tried. If the first holds, there is no prompt. If only the
		// second holds, the user is asked about fast-forwarding. If neither holds, the branches
		// have diverged and integration stops.
		if (!MergeBaseWalker.hasMergeBase(targetBranch, remoteTarget, repoAccessor, cancelToken)) {
			if (!MergeBaseWalker.hasMergeBase(remoteTarget, targetBranch, repoAccessor, cancelToken)) {
				throw new ProcessException("Local target branch '" + targetBranch.getShortName() + "' has diverged from remote target branch '" + remoteTarget.getShortName() + "'.",
						"To integrate the Pull Request you have to first make sure that the local branch '" + targetBranch.getShortName() + "' is ahead of '" + remoteTarget.getShortName() + "', either by merging, rebasing or resetting."
				);
			}

			final int option = Dialogs.ask(PullRequestActions.integratePullRequest(),
					"Do you want to fast-forward branch '" + targetBranch.getShortName() + "' to '" + remoteTarget.getShortName() + "'?",
					"The Pull Request refers to the remote target '" + remoteTarget.getShortName() + "'. It's recommended to fast-forward merge your local '" + targetBranch.getShortName() + "' branch, "
							+ "so the integrated result is what the Pull Request's author has intended.",
					"Fast-forward Merge",
					"Keep as is",
					true,
					true,
					actionContext
			);

			// A result of -1 cancels the whole integration.
			if (option == -1) {
				throw new ProcessCancelledException();
			}

			// Only the answer value 8 sets fastForward; any other non-cancel answer keeps the
			// local target as it is.
			if (option == 8) {
				fastForward = true;
			}
		}

		// The prepare action receives the fast-forward choice together with the remote target it
		// would advance to.
		return new Pair(sourceToMerge, new ConditionalDeleteAction(this, targetBranch, fastForward, remoteTarget));
	}

	/**
	 * Does nothing when the branch is already current; otherwise it checks the branch out,
	 * reporting to monitor and using default flags.
	 */
	static void ensureBranchUpToDate(@NotNull final RefName branch, @NotNull final OutputListener monitor, @NotNull final LocalRepository repository) throws ProcessException {
		if (ObjectUtil.equal(branch, repository.getValidRepository().getCurrentBranch())) {
			return;
		}

		repository.createCheckoutCommand()
			.checkout(branch,
				null,
				false,
				false,
				monitor,
				Flags.DEFAULT
			);
	}

	/**
	 * No review remotes gives null, which selects the local-only path in planIntegration. A single
	 * remote is returned without checking its branches. With several, only remotes holding both
	 * remote/source and remote/target are kept, and the user chooses only if more than one
	 * remains.
	 */
	@Nullable
	static RemoteIdentity2 selectReviewRemote(@NotNull final RefName sourceBranch, @NotNull final RefName targetBranch, @NotNull final RestrictedSet remotes, @NotNull final LocalRepository2 repository, @NotNull final ActionContext actionContext) throws ProcessException {
		final Set<RemoteIdentity2> reviewRemotes = remotes.getValues();
		if (reviewRemotes.isEmpty()) {
			return null;
		}

		if (reviewRemotes.size() == 1) {
			return reviewRemotes.iterator().next();
		}

		// The listing is copied into a HashSet so each remote needs only two contains lookups.
		final Set<RefName> remoteBranches = new HashSet<>(GitBranchListing.remoteBranches(repository));
		final Set<RemoteIdentity2> applicableRemotes = new HashSet<>();
		for (final RemoteIdentity2 remote : reviewRemotes) {
			if (remoteBranches.contains(RefName.remote(remote.getName(), sourceBranch.getBranchName()))
					&& remoteBranches.contains(RefName.remote(remote.getName(), targetBranch.getBranchName()))) {
				applicableRemotes.add(remote);
			}
		}

		if (applicableRemotes.isEmpty()) {
			throw new ProcessException("No applicable review-remote.",
					"There is no review-remote which contains source branch '" + sourceBranch.getShortName() + "' as well as target branch '" + targetBranch.getShortName() + "'."
			);
		}

		if (applicableRemotes.size() == 1) {
			return applicableRemotes.iterator().next();
		}

		// A null dialog result means the user closed the chooser, which is treated as
		// cancellation.
		final RemoteChooserDialog remoteChooser = (RemoteChooserDialog) new SelectRemotePage(applicableRemotes, actionContext).show();
		if (remoteChooser == null) {
			throw new ProcessCancelledException();
		}

		return remoteChooser.getSelectedRemote();
	}
}
