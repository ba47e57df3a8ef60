package norterex;

/**
 * The main frame as the command server and the repository loaders see it: opens a URI or path
 * in a frame and places repositories into views.
 */
public interface GitContext extends OpenRequestHandler, RepositoryManagerListener
{
}
