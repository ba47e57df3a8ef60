/*
 * Base for commands that rebuild the current branch's history. The constructor records the current
 * ref. runRewrite rejects the run if HEAD has moved since then, and otherwise runs a RewriteTask
 * whose stash hook calls back into doRewrite. doRewrite requires a clean tree, asks the subclass
 * for a plan, and collects the commits above the targets, oldest first. It then checks out a
 * temporary branch, lets the subclass rebuild the commits, and force-recreates the original
 * branch. It always checks the branch out again and deletes the temporary branch.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class HistoryRewrite extends OutdatedAwareCommand {

	@NotNull
	private final String operationName;
	@NotNull
	private final StashOptionsOwner settings;
	@NotNull
	private final ActionContext callbacks;
	@NotNull
	private final RevisionId originalHead;

	protected HistoryRewrite(@NotNull String operationName,
	                         @NotNull BranchContext context,
	                         @NotNull AbstractOutgoingPanel panel,
	                         @NotNull StashOptionsOwner settings,
	                         @NotNull ActionContext callbacks) {
		super(context, panel);

		this.operationName = operationName;
		this.settings = settings;
		this.callbacks = callbacks;
		// Construction fails if the context has no current ref; this is the head later compared in
		// runRewrite.
		originalHead = Preconditions.checkNotNull(context.getCurrentRef());
	}

	@Override
	protected RevisionId execute(RepositoryFileMapper mapper,
	                            @Nullable Object input,
	                            OutputListener listener,
	                            Flags flags)
		throws ProcessException {
		// The input must be a RepositoryOpener; anything else fails the cast.
		return runRewrite(mapper, (RepositoryOpener) input, listener, flags);
	}

	protected RevisionId runRewrite(@NotNull RepositoryFileMapper mapper,
	                               @NotNull RepositoryOpener opener,
	                               @NotNull OutputListener listener,
	                               @NotNull Flags flags)
		throws ProcessException {
		LocalRepository repository = opener.open(mapper);

		try {
			LocalRepository2 repos = repository.getValidRepository();
			RevisionId currentHead = repos.requireHead();
			// A head that moved since construction means the selection is stale, so nothing is
			// rewritten.
			if (!ObjectUtil.equal(currentHead, originalHead)) {
				throw new OutdatedCommitsException();
			}

			// A one-element array lets RewriteTask's stash hook hand doRewrite's result back out
			// of task.execute().
			final RevisionId[] newCommit = new RevisionId[1];
			final RewriteTask task = new RewriteTask(
				this, operationName, repository, listener, false, flags, settings, callbacks,
				newCommit, repository, repos, currentHead);
			task.execute();
			return newCommit[0];
		} finally {
			// The repository is closed on success and on any exception.
			repository.close();
		}
	}

	//=== Overriding Interface ============================================================================================

	@Nullable
	protected abstract Pair /* <Pair<Set,Boolean>,Object> */ planRewrite(@NotNull LocalRepository2 repository)
		throws ProcessException;

	@NotNull
	protected abstract RevisionId rewriteCommits(@NotNull List<RevisionId> commits,
	                                            @Nullable Object rewriteInfo,
	                                            @NotNull CherryPickHelper cherryPickHelper,
	                                            @NotNull Flags flags)
		throws ProcessException;

	//=== Implementation ==================================================================================================

	RevisionId doRewrite(OutputListener listener, Flags flags, LocalRepository repository, LocalRepository2 repos, RevisionId currentHead)
		throws ProcessException {
		// Checked before planning, so a dirty index or working tree fails before any branch is
		// created.
		checkWorkingTreeClean(repository);

		Pair p = planRewrite(repos);
		Pair commitsState = (Pair) p.getFirst();
		List commits = collectCommits(
			(Set) commitsState.getFirst(),
			((Boolean) commitsState.getSecond()).booleanValue(),
			repository);
		// The collector records commits starting from head, so they arrive newest first. Reversing
		// puts them oldest first, the order they are replayed in.
		Collections.reverse(commits);

		// Example: head C, then B, then target A with the false flag gives commits [B, C]. The
		// temporary branch then starts at B's first parent, A. With no commits it starts at HEAD.
		RefName tempBranch = createTempBranch(
			commits.size() > 0 ? ((RevisionId) repos.getCommit((RevisionId) commits.get(0)).getParents().get(0)) : repos.getHead(),
			repository, listener);

		// Read before the checkout of the temporary branch; null when there is no current branch.
		RefName branchName = repository.getValidRepository().getCurrentBranch();

		try {
			try {
				// Work happens on the temporary branch, so the original branch stays unchanged
				// until rewriteCommits succeeds.
				repository.createCheckoutCommand().checkout(tempBranch, null, false, false, listener, Flags.DEFAULT);

				CherryPickHelper cherryPickHelper = new CherryPickHelper(repository, listener);
				RevisionId result = rewriteCommits(commits, p.getSecond(), cherryPickHelper, flags);
				if (branchName != null) {
					// Recreated with the force flag and no explicit start; this moves the original
					// branch only after every rewrite step has passed.
					repository.createBranchOperation().createBranch(branchName, null, true, listener);
				}
				return result;
			} catch (ProcessException ex) {
				// On a ProcessException, a hard reset goes back to the original branch, or to the
				// recorded head id when there was no branch. The exception is then rethrown; other
				// exceptions skip this reset.
				TextPair targetRef = branchName != null ? branchName : new ObjectIdAdapter(currentHead);
				repository.createResetCommand().resetPaths(false, listener, targetRef, ResetMode.HARD, Flags.DEFAULT);
				throw ex;
			}
		} finally {
			// Runs on success and failure. With no branch name, this checks out whatever HEAD
			// resolves to at that point. The temporary branch is deleted only after it is no
			// longer checked out.
			TextPair targetRef = branchName != null ? branchName : new ObjectIdAdapter(repos.requireHead());
			repository.createCheckoutCommand().checkout(targetRef, null, false, false, listener, Flags.DEFAULT);
			repository.createDeleteBranchOperation().deleteBranch(tempBranch, listener);
		}
	}

	private static void checkWorkingTreeClean(LocalRepository repository)
		throws ProcessException {
		DiffCommand changeStatus = repository.createDiffCommand();
		if (changeStatus.isIndexClean(ChangeScope.DIRTY) && changeStatus.isWorkTreeClean(ChangeScope.DIRTY)) {
			return;
		}

		throw new ProcessException(
			"The working tree has local changes.",
			"To rearrange commits, the working tree as well as the Index must be clean. You may stash away local changes.");
	}

	private static List collectCommits(Set finalTargets, boolean requirePopOne, @NotNull LocalRepository repository)
		throws ProcessException {
		LocalRepository2 repo = repository.getValidRepository();
		ArrayList commits = new ArrayList<RevisionId>();
		final List encounteredTargets = new ArrayList<RevisionId>();

		RevisionId headId = repo.requireHead();
		// Copied because RewriteCollector removes ids from it, which leaves the caller's set
		// untouched.
		Set targets = new HashSet<RevisionId>(finalTargets);
		repository.createCommitWalker().walkAncestors(
			headId, new RewriteCollector(targets, encounteredTargets, requirePopOne, commits),
			CancelToken.NONE);

		// Every planned target must have been reached by the walk from head; otherwise collection
		// fails.
		Preconditions.checkArgument(encounteredTargets.containsAll(finalTargets));
		return commits;
	}

	private static RefName createTempBranch(@NotNull RevisionId start, @NotNull LocalRepository repository, @NotNull OutputListener listener) throws ProcessException {
		final Set branchNames = new HashSet();
		// Only refs that are branches are counted when checking which names are taken.
		for (RefTarget target : (List<RefTarget>) (List) repository.createBranchListing().allBranches()) {
			RefName ref = target.getRef();
			if (ref.isBranch()) {
				branchNames.add(ref.getBranchName());
			}
		}

		// Picks the first name among "norterex-temp", "norterex-temp-1", "norterex-temp-2", … that
		// no existing branch uses.
		String nameBase = "norterex-temp";
		int counter = 1;
		// Example: if "norterex-temp" and "norterex-temp-1" both exist, the loop passes through
		// "-1" and stops at "norterex-temp-2".
		while (branchNames.contains(nameBase)) {
			nameBase = counter == 0 ? "norterex-temp" : "norterex-temp-" + counter;
			counter++;
		}

		RefName branch = RefName.branch(nameBase);
		// Created without forcing, at the start id chosen by doRewrite.
		repository.createBranchOperation().createBranch(branch, new ObjectIdAdapter(start), false, listener);
		return branch;
	}
}
