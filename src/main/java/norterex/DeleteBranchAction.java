/*
 * Menu action that deletes the refs selected in the log view. The base class routes include,
 * matchFiltered and handle to isEnabledFor, isVisibleFor and runDelete. runDelete lets the model
 * resolve the selection, then deleteSelected sends tags to a choice dialog and splits branches
 * into SVN remote, plain remote and local groups, each with its own confirmation dialog. The
 * dialogs' listeners build a task and register it with the operation filter under a name prefix.
 * The actual deletion therefore runs as a registered operation, not inside this class.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class DeleteBranchAction extends RepositoryOperations2 {

	public DeleteBranchAction(final LogModel model, final RefGraphModel repoModel, final AppliedContext task) {
		super(model, task);

		// These checks come after super(model, task) because a constructor must call super first,
		// so the base class has already received the arguments when one of them turns out null.
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (repoModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (task == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.repoModel = repoModel;

		model.addListener(this);
	}

	/**
	 * The checked-out branch (enabled entry) disables the action, and tags alone enable it. Other non-ref entries
	 * disable it. With no entries, enablement follows presentation availability.
	 */
	protected boolean isEnabledFor(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final ViewMode statusFilter = model.getStatusFilter();
		if (statusFilter.hasBranchEntries()) {
			for (final MergeStatus mergeStatus : (List<MergeStatus>) statusFilter.getBranchEntries()) {
				if (mergeStatus.isEnabled()) {
					return false;
				}
			}
			return true;
		} else if (statusFilter.hasTag()) {
			return true;
		} else if (statusFilter.hasNonRefEntries()) {
			return false;
		} else {
			return model.getPresentation().isCurrent();
		}
	}

	protected boolean isVisibleFor(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final ViewMode filter = model.getStatusFilter();
		// An empty selection keeps the action visible and any foreign entry hides it. Otherwise it
		// is shown only if branch entries or a tag are present.
		if (!filter.hasEntries()) {
			return true;
		} else if (filter.hasForeignEntries()) {
			return false;
		} else {
			return filter.hasBranchEntries() || filter.hasTag();
		}
	}

	protected void runDelete(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// A false result means no usable selection was resolved, and the action ends without
		// opening any dialog.
		if (!model.tryResolveSelection("Select the branch to delete.", true, true, true)) {
			return;
		}

		// context comes from the base class and is passed through as the AppliedContext that the
		// dialogs and listeners use to register their tasks.
		deleteSelected(model.getStatusFilter(), repoModel, context);
	}

	/**
	 * Collects the short names of the selected tags and offers a choice dialog whose index 0 is
	 * the plain delete. DeleteTagChoiceListener treats index 1 as deleting from the remotes too,
	 * so the order of choices here must stay in step with it.
	 */
	private static void deleteTags(final AppliedContext task, final java.util.List entries, final RepositoryFileMapper repository, final RefGraphModel repoModel) {
		final List<String> tagNames = new ArrayList<>();
		final String msg;
		final String comment;
		// Only the message depends on the count; the comment text is the same in both cases. For
		// example, 3 entries give "Are you sure to remove 3 tags?".
		if (entries.size() == 1) {
			final String refName = ((CommitLogEntry) entries.get(0)).getRef().getShortName();

			msg = "Are you sure to delete the tag '" + refName + "'?";
			comment = "You will not be able to restore it.";

			tagNames.add(refName);
		} else {
			msg = "Are you sure to remove " + entries.size() + " tags?";
			comment = "You will not be able to restore it.";

			for (final Object item : entries) {
				final CommitLogEntry entry = (CommitLogEntry) item;
				tagNames.add(entry.getRef().getShortName());
			}
		}

		final List<String> choices = new ArrayList<>();
		choices.add(Messages.getDeleteLabel());
		// The remote option is added only when repoModel reports at least one visible group name.
		// Without it the list holds just the delete label, at index 0.
		if (repoModel.getVisibleGroupNames().size() > 0) {
			choices.add("Delete from All Remotes");
		}

		ChoiceDialog.create(Messages.getDeleteLabel(), msg, comment, choices, 0, task.getActionContext())
				.open(new DeleteTagChoiceListener(repository, tagNames, task));
	}

	/**
	 * Handles one group per call, in a fixed order of precedence. SVN-located remote branches
	 * shadow plain remote and local branches, and plain remote branches shadow local ones. For
	 * example, one SVN remote plus two local branches opens only the SVN dialog, for the one
	 * remote.
	 */
	private static void deleteBranchesByKind(final java.util.List entries, final RepositoryFileMapper repository, final AppliedContext task) {
		final java.util.List svnBranches = filterRemoteTracked(entries);
		if (svnBranches.size() > 0) {
			confirmDeleteSvnBranches(svnBranches, repository, task);
			return;
		}

		final java.util.List remoteBranches = filterRemoteUntracked(entries);
		if (remoteBranches.size() > 0) {
			// The entries are unwrapped to RefName here because DeleteBranchesTask casts every
			// item to RefName and requires each to be a remote branch.
			final java.util.List delBranches = new java.util.ArrayList();
			for (final Object item : remoteBranches) {
				final CommitLogEntry entry = (CommitLogEntry) item;
				delBranches.add(entry.getRef());
			}
			confirmRemoteDelete(delBranches, repository, task.getOperationFilter(), task.getActionContext());
			return;
		}

		final java.util.List localBranches = filterRemoteOnly(entries);
		if (localBranches.size() > 0) {
			confirmDeleteLocalBranches(localBranches, repository, task);
		}
	}

	/**
	 * Expects RefName items, not log entries. The listener's two callbacks register a
	 * DeleteBranchesTask for the remote removal or a RemoveBranchesTask for the local one, both
	 * for the same list.
	 */
	public static void confirmRemoteDelete(final java.util.List branches, final RepositoryFileMapper repository, final CommandSetMarker task, final ActionContext parentInput) {
		final String msg;
		if (branches.size() == 1) {
			final RefName remoteBranch = (RefName) branches.get(0);
			final String refName = remoteBranch.getShortName();

			msg = "Do you want to delete the remote branch " + refName + " from the remote repository?";
		} else {
			msg = "Do you want to delete " + branches.size() + " branches from the remote repository?";
		}

		TwoChoiceDialog.create(Messages.getDeleteLabel(), msg, "You may only locally delete a branch from your list of remote branches, but this may bring back the branch with the next fetch.", "Delete", "+ From Remote", true, true, parentInput)
				.open(new DeleteBranchChoiceListener(repository, branches, task));
	}

	/**
	 * The same commitsAtRisc flag that picks the stronger wording here also makes
	 * confirmDeleteLocalBranches show a warning dialog.
	 */
	public static String getRestoreWarning(final boolean commitsAtRisc) {
		return commitsAtRisc ? "You may lose unpushed changes or it might be complicated to restore the branch(es)!" : "It might be complicated to restore deleted branches.";
	}

	/**
	 * Tags take precedence: as soon as at least one tag is selected, any selected branches are
	 * left untouched by this call.
	 */
	public static void deleteSelected(final ViewMode filter, final RefGraphModel repoModel, final AppliedContext task) {
		final RepositoryFileMapper repository = filter.getRepositoryFile();
		final java.util.List tagEntries = filter.getTagEntries();
		if (tagEntries.size() > 0) {
			deleteTags(task, tagEntries, repository, repoModel);
		} else {
			deleteBranchesByKind(filter.getBranchEntries(), repository, task);
		}
	}

	/**
	 * Collects the refs as RefName values because DeleteBranchOkListener hands the list unchanged
	 * to DeleteBranchesTask, which casts each item to RefName.
	 */
	private static void confirmDeleteSvnBranches(final java.util.List entries, final RepositoryFileMapper repository, final AppliedContext task) {
		final String msg;
		final String comment;
		final java.util.List branches = new java.util.ArrayList();
		if (entries.size() == 1) {
			final RefName ref = ((CommitLogEntry) entries.get(0)).getRef();
			final String branch = ref.getShortName();

			msg = "Do you want to delete the remote branch " + branch + " from the SVN repository?";
			comment = "Note, that only on next fetch the remote branch will be added as 'dead' branch, again.";

			branches.add(ref);
		} else {
			msg = "Do you want to delete " + entries.size() + " branches from the SVN repository?";
			comment = "Note, that only on next fetch the remote branches will be added as 'dead' branch, again.";

			for (final Object item : entries) {
				final CommitLogEntry entry = (CommitLogEntry) item;
				branches.add(entry.getRef());
			}
		}

		final ConfirmDialog dialog = new ConfirmDialog(Messages.getDeleteLabel(), msg, comment, "Delete", false, null, task.getActionContext());

		dialog.open(new DeleteBranchOkListener(repository, branches, task));
	}

	/**
	 * commitsAtRisc becomes true as soon as any entry reports isAheadBehindKnown. It switches the
	 * dialog kind to WARNING, selects the stronger restore text and turns off the default-yes
	 * flag.
	 */
	private static void confirmDeleteLocalBranches(final java.util.List entries, final RepositoryFileMapper repoResource, final AppliedContext appContext) {
		final String msg;
		boolean commitsAtRisc = false;

		final java.util.List delBranches = new java.util.ArrayList();
		final java.util.List tracked = new java.util.ArrayList();

		if (entries.size() == 1) {
			final CommitLogEntry branchEntry = (CommitLogEntry) entries.get(0);
			commitsAtRisc = branchEntry.isAheadBehindKnown();
			final RefName ref = branchEntry.getRef();
			final String refName = ref.getShortName();

			msg = "Are you sure to delete the local branch '" + refName + "'?";

			delBranches.add(ref);
			// The branch's upstream ref is gathered so the dialog can offer to delete tracked
			// branches as well.
			collectTrackedRemote(branchEntry, tracked);
		} else {
			msg = "Are you sure to delete " + entries.size() + " local branches?";

			for (final Object item : entries) {
				final CommitLogEntry entry = (CommitLogEntry) item;
				commitsAtRisc |= entry.isAheadBehindKnown();
				delBranches.add(entry.getRef());
				collectTrackedRemote(entry, tracked);
			}
		}

		// After this step no ref is listed both as a branch to delete and as a tracked upstream
		// ref.
		tracked.removeAll(delBranches);

		final DialogKind parent = commitsAtRisc ? DialogKind.WARNING : DialogKind.QUESTION;
		final ConfirmDialog dialog = new DeleteTrackedBranchDialog(parent, Messages.getDeleteLabel(), msg, getRestoreWarning(commitsAtRisc), "Delete", Messages.getCancelLabel(), !commitsAtRisc, null, appContext.getActionContext(), tracked, delBranches, repoResource, appContext);
		// NO_OP is passed because DeleteTrackedBranchDialog registers its tasks itself in
		// onButton.
		dialog.open(DialogOption.NO_OP);
	}

	/**
	 * Only an upstream ref that has a remote is added. An entry with no parents target, or whose
	 * upstream has no remote, adds nothing.
	 */
	private static void collectTrackedRemote(final CommitLogEntry entry, final java.util.List tracked) {
		final RefTarget target = entry.getParents();
		if (target != null) {
			final RefName targetRef = target.getRef();
			if (targetRef.getRemote() != null) {
				tracked.add(targetRef);
			}
		}
	}

	/**
	 * Registers the operation with the context's operation filter under a PrefixFilter built from
	 * the name. Both OK listeners and the tag listener go through here.
	 */
	static void runBackground(final NorteRexCommands op, final String name, final AppliedContext androidCtxt) {
		androidCtxt.getOperationFilter().register(op, new PrefixFilter(name));
	}

	/**
	 * Keeps entries that have an SVN location and a remote-branch ref. filterRemoteUntracked keeps
	 * the remote branches without an SVN location, so no remote branch lands in both lists.
	 */
	private static java.util.List filterRemoteTracked(final java.util.List branches) {
		final java.util.List delBranches = new java.util.ArrayList();
		for (final Object item : branches) {
			final CommitLogEntry commit = (CommitLogEntry) item;

			if (commit.getSvnLocation() == null) {
				continue;
			} else if (!commit.getRef().isRemoteBranch()) {
				continue;
			}

			delBranches.add(commit);
		}

		return delBranches;
	}

	private static java.util.List filterRemoteUntracked(final java.util.List branches) {
		final java.util.List delBranches = new java.util.ArrayList();
		for (final Object item : branches) {
			final CommitLogEntry commit = (CommitLogEntry) item;

			if (commit.getSvnLocation() != null) {
				continue;
			} else if (!commit.getRef().isRemoteBranch()) {
				continue;
			}

			delBranches.add(commit);

		}

		return delBranches;
	}

	/**
	 * Keeps every entry whose ref passes isBranch(). It is only reached after both remote filters
	 * came back empty.
	 */
	private static java.util.List filterRemoteOnly(final java.util.List branches) {
		final java.util.List delBranches = new java.util.ArrayList();
		for (final Object item : branches) {
			final CommitLogEntry commit = (CommitLogEntry) item;

			if (!commit.getRef().isBranch()) {
				continue;
			}

			delBranches.add(commit);

		}

		return delBranches;
	}

	/* Overrides */

	@Override
	protected boolean include(final Ancestor ancestor) {
		// The cast means the action only works when the ancestor handed in is a LogModel.
		return isEnabledFor((LogModel) ancestor);
	}

	@Override
	protected boolean matchFiltered(final Object ancestor) {
		return isVisibleFor((LogModel) ancestor);
	}

	@Override
	protected void handle(final Object ancestor) {
		runDelete((LogModel) ancestor);
	}

	/* Fields */

	private final RefGraphModel repoModel;

}
