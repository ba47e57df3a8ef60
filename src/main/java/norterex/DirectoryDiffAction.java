/*
 * Action that drops stashes from the working-tree commit list. It applies in directory view mode,
 * or when the single visible item carries a repository object and reports no repository of its
 * own; the enabled state uses the same test. Execute drops the single item's object after
 * confirmation, or otherwise drops all stashes of the view mode.
 */
package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;

final class DirectoryDiffAction extends CommitActionBase<CommitListModel2> {
	private final AppliedContext settings;

	private final RepositoryState4 options;

	public DirectoryDiffAction(
	    @NotNull final CommitListModel2 commits,
	    @NotNull final AppliedContext info,
	    @NotNull final RepositoryState4 ui) {
		super(commits);
		settings = info;
		options = ui;
		commits.addListener(this);
	}

	@Override
	protected boolean isApplicable(@NotNull final CommitListModel2 commits) {
		if (!commits.isWorkingTree()) {
			return false;
		}
		if (commits.getViewMode().isDirectoryView()) {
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
		// When this check returns true, execute returns before anything is dropped.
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
		// The single item is checked first, so in directory view a selected item takes precedence
		// over dropping every listed stash.
		if (commit != null) {
			StashCommands.confirmAndDrop(Collections.singletonList(commit.getItem().getRepository()), ref, operationFilter, context);
		} else {
			StashCommands.dropStashes(commits.getViewMode().getStashes(), ref, operationFilter, context);
		}
	}
}
