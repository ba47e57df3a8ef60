/*
 * Enables Remove whenever at least one repository or group is selected, and asks for confirmation,
 * naming the item when only one is selected. It then removes from the repository page those of the
 * repositories that the page also has selected. After that, the tree's repository manager removes
 * the repositories and groups. Both selections are read before the dialog opens, not in the
 * callback.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories tree's Remove action: after a confirmation, closes the selected repositories
 * and removes them and the selected groups from the tree; their directories stay as they are.
 */
public final class RemoveRepositoryAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final RepositoryPage page;
	@NotNull
	private final ActionContext context;

	public RemoveRepositoryAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull RepositoryPage page, @NotNull ActionContext context) {
		super(model);
		this.treeModel = treeModel;
		this.page = page;
		this.context = context;
		setText("Remove");
		setDescription("Remove the selected repositories or groups from the repositories tree.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		final ChangeSet4 selection = ((ProjectModel) model).getSnapshot();
		// Groups count as well as repositories, so a selection holding only groups still enables
		// the action.
		return selection.size() + selection.countDirs() > 0;
	}

	@Override
	protected void handle(Object model) {
		final ChangeSet4 selection = ((ProjectModel) model).getSnapshot();
		final Set<Repository4> repositories = selection.getAll();
		final Set<NamedEntry> groups = selection.getDirs();
		// Only a single item, repository or group, is named; two repositories and one group give
		// "Do you want to remove the 3 selected items?".
		final NamedEntry single = repositories.size() + groups.size() == 1 ? selection.getFirstItem() : null;
		final String message = single != null ? "Do you want to remove '" + single.getName() + "'?" : "Do you want to remove the " + (repositories.size() + groups.size()) + " selected items?";
		// The removal runs only from the confirm callback, using the sets captured before the
		// dialog opened.
		new ConfirmDialog("Remove", message, "The directories are not deleted.", "Remove", false, null, context).open(new AbstractAction() {
			@Override
			protected void execute() {
				final Set<Repository4> open = page.getSelectedRepositories();
				// Keeps only the page's repositories that are among those being removed, so other
				// repositories selected on the page stay.
				open.retainAll(repositories);
				// page.removeRepositories is only called with a non-empty set.
				if (!open.isEmpty()) {
					page.removeRepositories(open);
				}
				// Runs after the page step, so the repositories leave the page before they leave
				// the tree's manager.
				treeModel.getRepositoryManager().removeRepositoriesAndGroups(repositories, groups);
			}
		});
	}
}
