/*
 * Action that saves a stash from the working-tree commit list. It is applicable whenever the list
 * shows the working tree, but enabled only when the view mode is stashable. Execute passes the
 * selected ref, the StashOptions, the WindowSettings, and the operation filter and action context
 * from AppliedContext to StashCommands.saveStash.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

final class FileHistoryAction extends CommitActionBase<CommitListModel2> {

	private final AppliedContext settings;

	private final StashOptions target;

	private final RepositoryState4 options;

	private final WindowSettings callback;

	public FileHistoryAction(
	    @NotNull final CommitListModel2 commits,
	    @NotNull final AppliedContext info,
	    @NotNull final StashOptions target,
	    @NotNull final RepositoryState4 ui,
	    @NotNull final WindowSettings callback) {
		super(commits);
		this.callback = callback;
		settings = info;
		this.target = target;
		options = ui;
		commits.addListener(this);
	}

	@Override
	protected boolean isApplicable(@NotNull final CommitListModel2 commits) {
		return commits.isWorkingTree();
	}

	@Override
	protected boolean isEnabled(@NotNull final CommitListModel2 commits) {
		return commits.getViewMode().isStashable();
	}

	@Override
	protected void execute(@NotNull final CommitListModel2 commits) {
		final BranchContext ref;
		ref = commits.getSelectedRef(true);
		// Uses the save-stash operation name for the check; a true result returns before saving.
		if (OperationApplicability.isOperationApplicable(
		    ref,
		    StashTexts.getSaveStashName(),
		    true,
		    options,
		    settings)) {
			return;
		}
		final CommandSetMarker operationFilter = settings.getOperationFilter();
		final ActionContext interaction = settings.getActionContext();
		StashCommands.saveStash(ref, target, callback, operationFilter, interaction);
	}
}
