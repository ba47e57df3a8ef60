package norterex;

/**
 * Creates sessions and per-file commands with a thread index, mode flag and owning window.
 */
public interface CommandFactory
{
	RepoState createSession(boolean modalMode, DialogOwner modalWindow);

	LocalRepository createCommand(RepositoryFileMapper changeListener, int threadIndex, boolean modalMode, DialogOwner modalWindow);
}
