/*
 * Enables Rename when exactly one repository or group is selected, asks for a new name and hands
 * the trimmed name to the tree's repository manager. The dialog refuses only blank names, so an
 * unchanged name still reaches renameItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories tree's Rename action: gives the single selected repository or group a new
 * name, which must not be empty.
 */
public final class RenameRepositoryAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final ActionContext context;

	public RenameRepositoryAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull ActionContext context) {
		super(model);
		this.treeModel = treeModel;
		this.context = context;
		setText("Rename");
		setDescription("Rename the selected repository or group.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		final ChangeSet4 selection = ((ProjectModel) model).getSnapshot();
		// Repositories and groups are counted together, so one of either kind, but not one of
		// each, enables the action.
		return selection.size() + selection.countDirs() == 1;
	}

	@Override
	protected void handle(Object model) {
		final NamedEntry item = ((ProjectModel) model).getSnapshot().getFirstItem();
		// The selection may have changed since include ran; with nothing selected, the action just
		// returns.
		if (item == null) {
			return;
		}
		final RenameDialog2 dialog = new RenameDialog2(item.getName(), "Rename", "Rename the repository or group", "Enter the new name.", context) {
			@Override
			protected void performRename(String newName, String oldName) throws InvalidFileException {
				// Names made only of whitespace count as empty.
				if (newName == null || newName.trim().isEmpty()) {
					throw new InvalidFileException();
				}
			}
		};
		dialog.open(new AbstractAction() {
			@Override
			protected void execute() {
				// Surrounding spaces are dropped, so " core " becomes "core", which matches the
				// blank check above.
				treeModel.getRepositoryManager().renameItem(item, dialog.getResult().trim());
			}
		});
	}
}
