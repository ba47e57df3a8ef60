/*
 * A repositories-tree action, enabled for any non-empty selection, that tests each selected
 * repository's absolute directory. It reports the result in a single dialog: an info message when
 * every directory exists, otherwise a warning listing each missing one as name and path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Context menu entry of the repositories tree: checks that the directories of the selected
 * repositories still exist and reports those that are missing.
 */
public final class ContextMenuItemAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final ActionContext context;

	public ContextMenuItemAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull ActionContext context) {
		super(model);
		this.treeModel = treeModel;
		this.context = context;
		setText("Check Directories");
		setDescription("Check that the directories of the selected repositories still exist.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return ((ProjectModel) model).getSnapshot().size() > 0;
	}

	@Override
	protected void handle(Object model) {
		final StringBuilder missing = new StringBuilder();
		for (Object entry : ((ProjectModel) model).getSnapshot().getAll()) {
			final Repository4 repository = (Repository4) entry;
			// A path that exists but is not a directory also counts as missing, since only
			// isDirectory passes.
			if (!repository.getAbsoluteDirectory().isDirectory()) {
				missing.append(repository.getName()).append(": ").append(repository.getAbsoluteDirectory().getPath()).append('\n');
			}
		}
		if (missing.length() == 0) {
			Dialogs.showInfo("Repository", "All selected repositories exist.", null, false, context);
		} else {
			// trim drops the newline left after the last entry, so one missing repository x at /p
			// gives the detail "x: /p".
			Dialogs.showWarning("Repository", "Some repository directories are missing.", missing.toString().trim(), false, context);
		}
	}
}
