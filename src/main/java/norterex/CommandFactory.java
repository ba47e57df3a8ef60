/*
 * Creates sessions and per-directory repository commands, each taking a modal flag and a window.
 */
package norterex;

public interface CommandFactory
{
	RepositoryConfig createSession(boolean modalMode, ActionContext modalWindow);

	LocalRepository createCommand(RepositoryFileMapper changeListener, int threadIndex, boolean modalMode, ActionContext modalWindow);
}
