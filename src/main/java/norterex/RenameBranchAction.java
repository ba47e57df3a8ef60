/*
 * Menu action that renames one branch from the log view. The base class routes enablement,
 * visibility and handling to the three LogModel methods. runRename resolves the selection, and
 * startRename opens a BranchNameDialog whose OK listener registers a RenameBranchTask. The
 * selected commit's RefTarget is captured when the dialog opens, so the task renames the ref that
 * was selected at that moment.
 */
package norterex;

/**
 * Action for renaming a branch.
 */
public final class RenameBranchAction extends RepositoryOperations2 {

	public RenameBranchAction(final LogModel model, final AppliedContext task) {
		super(model, task);

		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (task == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// No key of its own: F2 is the Local menu's Rename (of a file), which the branch entry took
		// over in the whole window.
		model.addListener(this);
	}

	protected boolean isEnabledFor(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// A presentation that is not tracking disables the action before the selection is looked
		// at.
		if (!model.getPresentation().isTracking()) {
			return false;
		}

		final ViewMode statusFilter = model.getStatusFilter();
		final CommitLogEntry entry = statusFilter.getSingleCommit();
		// A single selected commit decides alone: the action is enabled only when its ref is a
		// branch.
		if (entry != null) {
			return isRenameable(entry);
		}
		// Without a single commit, the action is enabled only when the presentation is current and
		// no branch entries are selected. For example, two selected branches give false.
		return model.getPresentation().isCurrent() && !statusFilter.hasBranchEntries();
	}

	protected boolean isVisibleFor(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final ViewMode statusFilter = model.getStatusFilter();
		if (!statusFilter.hasEntries()) {
			return true;
		} else if (statusFilter.hasForeignEntries()) {
			return false;
		}
		// A non-empty selection without foreign entries is visible only if isSingleBranch holds.
		return statusFilter.isSingleBranch();
	}

	protected void runRename(final LogModel model) {
		if (model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// This is the same call as in DeleteBranchAction, but with the last two flags false.
		if (!model.tryResolveSelection("Select the branch to rename.", true, false, false)) {
			return;
		}
		startRename(model.getStatusFilter(), context.getOperationFilter(), context.getActionContext());
	}

	// Overrides

	@Override
	protected boolean include(final Ancestor ancestor) {
		return isEnabledFor((LogModel) ancestor);
	}

	@Override
	protected boolean matchFiltered(final Object ancestor) {
		return isVisibleFor((LogModel) ancestor);
	}

	@Override
	protected void handle(final Object ancestor) {
		runRename((LogModel) ancestor);
	}

	// Utils

	public static boolean isRenameable(final CommitLogEntry entry) {
		// A null entry is reported as not renameable rather than throwing.
		return entry != null && entry.getRef().isBranch();
	}

	public static void startRename(final ViewMode filter, final CommandSetMarker task, final ActionContext parentInput) {
		// Reached from runRename only after tryResolveSelection returned true.
		final RefTarget branchRef = filter.getSelectedCommit().getCommit();
		final String name = branchRef.getRef().getShortName();

		// Show dialog.
		final ViewContext centering = filter.getRefSource();
		// The current short name is the dialog's starting name, and the ref source is the
		// ViewContext that checks the format and existence of the new name.
		final BranchNameDialog dialog = new BranchNameDialog(name, centering, "Rename the branch", "Enter the new name for the branch.", parentInput);

		// The listener keeps the dialog so that it can read the entered name when the rename is
		// confirmed.
		dialog.open(new RenameBranchOkListener(dialog, task, filter, branchRef));
	}

}
