/*
 * Enablement and execution both collect the repositories from the model's current snapshot through
 * the tree's repository manager, so the action is enabled only while that collection is non-empty.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories tree's Open action, its default action: opens the selected repositories in the
 * window, and offers to remove those whose directory is gone.
 */
public final class OpenRepositoryAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final RepositoryPage page;

	public OpenRepositoryAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull RepositoryPage page) {
		super(model);
		this.treeModel = treeModel;
		this.page = page;
		setText("Open");
		setDescription("Open the selected repositories.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return !((ProjectModel) model).getSnapshot().collectRepos(treeModel.getRepositoryManager()).isEmpty();
	}

	@Override
	protected void handle(Object model) {
		// The set is collected again when the action runs, so the page receives the repositories
		// of the snapshot current at that moment, not those seen at enablement.
		final Set<Repository4> repositories = ((ProjectModel) model).getSnapshot().collectRepos(treeModel.getRepositoryManager());
		page.selectRepositories(repositories, true);
	}
}
