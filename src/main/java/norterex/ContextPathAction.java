/*
 * A repositories-tree action that is enabled only for a single selected repository. It passes that
 * repository's absolute directory path to Desktops.openPath, together with the display reached
 * through the page's shell.
 */
package norterex;

import com.miratra.shared.gui.Desktops;
import org.jetbrains.annotations.NotNull;

/**
 * Context menu entry of the repositories tree: opens the directory of the single selected
 * repository in the desktop's file manager.
 */
public final class ContextPathAction extends ModelDelegate {
	@NotNull
	private final TreeModel treeModel;
	@NotNull
	private final RepositoryPage page;

	public ContextPathAction(@NotNull ProjectModel model, @NotNull TreeModel treeModel, @NotNull RepositoryPage page) {
		super(model);
		this.treeModel = treeModel;
		this.page = page;
		setText("Open in File Manager");
		setDescription("Show the directory of the selected repository in the file manager.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return ((ProjectModel) model).getSnapshot().size() == 1;
	}

	@Override
	protected void handle(Object model) {
		final Repository4 repository = ((ProjectModel) model).getSnapshot().getFirstRepo();
		// Nothing happens when the snapshot has no first repository.
		if (repository != null) {
			Desktops.openPath(repository.getAbsoluteDirectory().getPath(), page.getShell().getShell().getDisplay());
		}
	}
}
