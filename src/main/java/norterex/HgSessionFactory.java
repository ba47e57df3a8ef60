/*
 * A single method turns a repository mapper into an HgSession, and may throw ProcessException when
 * opening fails.
 */
package norterex;

/**
 * Opens a session for a repository.
 */
public
interface HgSessionFactory {

  HgSession createSession(RepositoryFileMapper repository) throws ProcessException;
}
