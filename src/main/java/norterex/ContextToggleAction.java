/*
 * A checkable action that works like ContextIgnoreAction but for the favorite flag. include sets
 * the mark only when every selected repository is a favorite. handle applies the opposite of the
 * mark to all of them, then calls notifyChanged on the model rather than reload.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable context menu entry of the repositories tree: marks the selected repositories as
 * favorites, or unmarks them when all of them already are.
 */
public final class ContextToggleAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;

	public ContextToggleAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel) {
		super(model);
		this.treeModel = treeModel;
		setText("Favorite");
		setDescription("Mark the selected repositories as favorites.");
		setCheckable(true);
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		final ChangeSet4 snapshot = ((ProjectModel) model).getSnapshot();
		// An empty snapshot starts false and stays false. A selection of one favorite and one
		// non-favorite also clears the mark, so the next click marks both.
		boolean all = snapshot.size() > 0;
		for (Object repository : snapshot.getAll()) {
			all &= ((Repository4) repository).isFavorite();
		}
		setSelected(all);
		return snapshot.size() > 0;
	}

	@Override
	protected void handle(Object model) {
		final boolean favorite = !isSelected();
		for (Object repository : ((ProjectModel) model).getSnapshot().getAll()) {
			((Repository4) repository).setFavorite(favorite);
		}
		setSelected(favorite);
		((ProjectModel) model).notifyChanged();
	}
}
