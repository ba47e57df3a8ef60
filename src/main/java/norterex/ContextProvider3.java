/*
 * Declares getters that hand out repository, settings, file-tree, session and action objects.
 */
package norterex;

public interface ContextProvider3 {

	HgRootSettingsSet getRepository();

	UiSettings2 getRemoteModel();

	SquashCommitsComponents getRefs();

	EventSink getFileTree();

	UiSettings getLog();

	ToolSettings getHistory();

	RepositoryManager getWorkingCopy();

	LocationProvider getSession();

	FileActionHandler getTagModel();
}
