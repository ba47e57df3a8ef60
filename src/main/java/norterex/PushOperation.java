/*
 * Sync operation built on a fetch job: the constructor derives a root-to-remote map from the
 * targets for that job, and process runs the job for a root before building and running a push for
 * the same root.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronizes working trees with their remotes: each one is first pulled from its sync target's
 * remote (fetch, then merge or rebase as a pull does), then its local branch is pushed back to the
 * branch it tracks there. A failing working tree is reported and the others go on.
 */
class PushOperation extends MultiKeyOperation {
	@NotNull
	private final Map targets;
	@NotNull
	private final FetchJob pull;

	/**
	 * @param targets the working trees (as their roots) with their {@link SyncTarget}
	 */
	PushOperation(@NotNull Map targets, @NotNull RepositoryState4 authHandler, @NotNull RepoAccessor resultListener,
			@NotNull StashOptionsOwner stashOptions, @NotNull FileActionHandler stateCache, @NotNull Enablement stateListener) {
		// Only roots present in targets are processed, so the map lookup in process finds a value.
		super(targets.keySet(), true);
		this.targets = targets;
		// Maps each root to its target's remote, the form the fetch job takes; for example, {root
		// A: target on origin} becomes {root A: origin}.
		final Map remotes = new HashMap();
		for (Iterator it = targets.entrySet().iterator(); it.hasNext(); ) {
			final Map.Entry target = (Map.Entry)it.next();
			remotes.put(target.getKey(), ((SyncTarget)target.getValue()).getRemote());
		}
		// Built once and shared by every process call; the remaining arguments are passed through
		// unchanged.
		pull = new FetchJob(remotes, true, null, authHandler, resultListener, false, stashOptions, stateCache, stateListener);
	}

	@Override
	protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter,
			@NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
		pull.process(entry, repository, reporter, context, flags, cancelToken);

		final SyncTarget target = (SyncTarget)Preconditions.checkNotNull(targets.get(entry.getRoot()));
		final PushSpecBuilder refs = new PushSpecBuilder();
		final RefName trackedBranch = target.getTrackedBranch();
		// Without a tracked branch (a local remote) the branch is pushed under its own name.
		if (trackedBranch != null) {
			refs.addBranchTarget(target.getLocalBranch(), RefSpec2.ofLocal(trackedBranch.getBranchName()));
		}
		else {
			refs.addBranch(target.getLocalBranch());
		}
		// Pushes to the remote's URL with neither force nor tracking, after the pull above has
		// run.
		new PushCommand(target.getRemote().getUrlEntry(), refs.build(false), false, false)
				.push(repository, reporter, flags, cancelToken);
		return null;
	}
}
