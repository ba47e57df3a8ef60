package norterex;

/**
 * Opens a session for a repository.
 */
public
interface SessionFactory2 {

  HgSession createSession(RepositoryFileMapper repository) throws ProcessException;
}
