/*
 * Session factory that can also create a session with a given priority.
 */
package norterex;

public
interface PrioritizedSessionFactory
    extends HgSessionFactory {

  HgSession createPrioritizedSession(RepositoryFileMapper repository, int priority);
}
