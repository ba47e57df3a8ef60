package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the project's history, status, file tree, graph and settings services.
 */
public interface ProjectContext2
extends ContextProvider2 {
	@NotNull
	RepositoryFactory2 getHistory();

	@NotNull
	RevisionFinderFunction getStatus();

	@NotNull
	ViewProvider getFileTree();

	@NotNull
	RootSettingsProvider getGraph();

	@NotNull
	BookmarkOperation2 getSettings();

	@NotNull
	BranchTreeContext createViewer(ParentWindow window);

	/**
	 * Opens the working tree of a repository root in the main window.
	 */
	@NotNull
	StatusCallback getStatusCallback();

	/**
	 * The keyboard bindings of the accelerator settings, which the actions of the Mercurial log
	 * windows are registered with.
	 */
	@NotNull
	ActionDispatcher getCommandContext();

	/**
	 * The pane layout of the Mercurial log windows.
	 */
	@NotNull
	com.miratra.core.gui.BranchSettings getLogLayout();

	/**
	 * The settings that the diffs of the changes panes are read with.
	 */
	@NotNull
	Settings getChangesSettings();

	/**
	 * Each repository root's merge settings.
	 */
	@NotNull
	NodeFactory getRepositoryConfig();
}
