/*
 * A checkable repositories-tree action whose check mark shows whether every selected repository is
 * pinned. Choosing it sets the pin flag on the whole selection and then asks the model to reload.
 * include both refreshes the mark and enables the action only when something is selected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable context menu entry of the repositories tree: pins the selected repositories, so that
 * their changes are ignored when the selection's changed repositories are collected, or unpins
 * them when all of them already are pinned.
 */
public final class ContextIgnoreAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;

	public ContextIgnoreAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel) {
		super(model);
		this.treeModel = treeModel;
		setText("Ignore Changes");
		setDescription("Do not count the selected repositories as changed.");
		setCheckable(true);
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		final ChangeSet4 snapshot = ((ProjectModel) model).getSnapshot();
		// Starts true only for a non-empty snapshot, then ANDs in each repository's pin flag. With
		// one pinned and one unpinned repository the mark is cleared, and a click pins both.
		boolean all = snapshot.size() > 0;
		for (Object repository : snapshot.getAll()) {
			all &= ((Repository4) repository).isPinned();
		}
		setSelected(all);
		return snapshot.size() > 0;
	}

	@Override
	protected void handle(Object model) {
		// The new state is the opposite of the current mark, so a mixed selection always becomes
		// all pinned, never all unpinned.
		final boolean pinned = !isSelected();
		for (Object repository : ((ProjectModel) model).getSnapshot().getAll()) {
			((Repository4) repository).setPinned(pinned);
		}
		setSelected(pinned);
		// The snapshot's changed set is computed when it is taken, so the model takes a new one.
		((ProjectModel) model).reload();
	}
}
