/*
 * A repositories-tree action that is enabled only when exactly one repository is selected. It
 * builds a short text of the repository's kind, directory and flags and shows it in an info dialog
 * over the given action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Context menu entry of the repositories tree: shows the name, type and directory of the single
 * selected repository.
 */
public final class ContextMenuAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final ActionContext context;

	public ContextMenuAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull ActionContext context) {
		super(model);
		this.treeModel = treeModel;
		this.context = context;
		setText("Information");
		setDescription("Show the type and directory of the selected repository.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return ((ProjectModel) model).getSnapshot().size() == 1;
	}

	@Override
	protected void handle(Object model) {
		final Repository4 repository = ((ProjectModel) model).getSnapshot().getFirstRepo();
		// If the snapshot yields no first repository, no dialog is shown.
		if (repository == null) {
			return;
		}
		// Any repository that is not Git is labelled Mercurial. Favorite and pinned each add their
		// own line, so a pinned, non-favorite Git repository gives two lines: the kind with the
		// directory, then the ignored-changes note.
		final String details = (repository.isGit() ? "Git" : "Mercurial") + " repository in "
				+ repository.getAbsoluteDirectory().getPath()
				+ (repository.isFavorite() ? "\nFavorite" : "")
				+ (repository.isPinned() ? "\nChanges are ignored" : "");
		Dialogs.showInfo("Repository", repository.getName(), details, false, context);
	}
}
