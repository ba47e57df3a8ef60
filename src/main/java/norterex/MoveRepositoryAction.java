/*
 * Offers Move to Group only while the project model's snapshot holds repositories. When run, it
 * opens a name dialog whose check turns the typed name into a group. The dialog's action then
 * moves every repository of the snapshot to that group, or to no group.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories tree's Move to Group (the popup's REPOSITORY_MOVE): asks for the name of the
 * group that the selected repositories go to; an empty name moves them out of any group.
 */
public final class MoveRepositoryAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final ActionContext context;

	public MoveRepositoryAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull ActionContext context) {
		super(model);
		this.treeModel = treeModel;
		this.context = context;
		setText("Move to Group");
		setDescription("Move the selected repositories to a group.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return ((ProjectModel) model).getSnapshot().size() > 0;
	}

	@Override
	protected void handle(Object model) {
		final RepositoryManager manager = treeModel.getRepositoryManager();
		// Read when the action runs, so the repositories moved are the ones selected at that
		// moment.
		final java.util.Set repositories = ((ProjectModel) model).getSnapshot().getAll();
		// A one-element array, so the anonymous dialog can hand the group it found to the move
		// action below; null means no group.
		final RepositoryGroup[] target = new RepositoryGroup[1];
		final RenameDialog2 dialog = new RenameDialog2("", "Move to Group", "Move the repositories to a group", "Enter the name of the group, or none for no group.", context) {
			@Override
			protected void performRename(String newName, String oldName) throws InvalidFileException {
				final String name = newName != null ? newName.trim() : "";
				target[0] = null;
				// Every group is checked, and the last one with exactly that name wins.
				for (Object group : manager.getGroups()) {
					if (group != null && name.equals(((RepositoryGroup) group).getName())) {
						target[0] = (RepositoryGroup) group;
					}
				}
				// For example, "  " trims to an empty name and leaves target null, while "Docs"
				// throws if no group has that name.
				if (target[0] == null && !name.isEmpty()) {
					throw new InvalidFileException("There is no group with this name.");
				}
			}
		};
		dialog.open(new AbstractAction() {
			@Override
			protected void execute() {
				for (Object repository : repositories) {
					manager.moveRepositoryToGroup((Repository4) repository, target[0]);
				}
			}
		});
	}
}
