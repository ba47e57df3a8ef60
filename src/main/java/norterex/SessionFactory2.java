package norterex;

/**
 * Opens a session for a repository.
 */
public
interface SessionFactory2 {

  Session3 createSession(RepositoryFileMapper repository) throws ProcessException;
}
