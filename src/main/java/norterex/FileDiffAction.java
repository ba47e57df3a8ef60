/*
 * Action that applies a stash in the working-tree commit list, using the StashOptions target. It
 * applies when the view mode has a stash entry, or when the single visible item carries a
 * repository object and reports no repository of its own; the enabled state matches applicability.
 * Execute applies the single item's object, or otherwise the object id of the view mode's stash
 * entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class FileDiffAction extends CommitActionBase<CommitListModel2> {
	private final AppliedContext settings;

	private final StashOptions target;

	private final RepositoryState4 options;

	public FileDiffAction(
	    @NotNull final CommitListModel2 commits,
	    @NotNull final AppliedContext info,
	    @NotNull final StashOptions target,
	    @NotNull final RepositoryState4 ui) {
		super(commits);
		settings = info;
		this.target = target;
		options = ui;
		commits.addListener(this);
	}

	@Override
	protected boolean isApplicable(@NotNull final CommitListModel2 commits) {
		if (!commits.isWorkingTree()) {
			return false;
		}
		if (commits.getViewMode().getStashEntry() != null) {
			return true;
		}
		final RepositoryTreeNode commit = commits.getSingleVisibleItem(false, true);
		return (commit != null) && (commit.getItem().getRepository() != null) && !commit.hasRepository();
	}

	@Override
	protected boolean isEnabled(@NotNull final CommitListModel2 commits) {
		return isApplicable(commits);
	}

	@Override
	protected void execute(@NotNull final CommitListModel2 commits) {
		final BranchContext ref;
		ref = commits.getSelectedRef(true);
		// A true result from this check ends execute without applying anything.
		if (OperationApplicability.isOperationApplicable(
		    ref,
		    StashTexts.getDropStashName(),
		    true,
		    options,
		    settings)) {
			return;
		}
		final RepositoryTreeNode commit = commits.getSingleVisibleItem(false, true);
		final CommandSetMarker operationFilter = settings.getOperationFilter();
		final ActionContext context = settings.getActionContext();
		// The selected item takes precedence over the view mode's stash entry; both branches pass
		// false and the same target, filter and context.
		if (commit != null) {
			StashCommands.applyStash(Preconditions.checkNotNull(commit.getItem().getRepository()), ref, false, target, operationFilter, context);
		} else {
			StashCommands.applyStash(Preconditions.checkNotNull(commits.getViewMode().getStashEntry()).getObjectId(), ref, false, target, operationFilter, context);
		}
	}
}
