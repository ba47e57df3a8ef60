/*
 * Returns a repository's outranking waiter when its store supports locking; otherwise returns
 * null.
 */
package norterex;

public class RepositoryLocks {
  public static String lockOwnerOf( final RepositoryEntry2 repo ) {
    RepositoryProvider store = repo.getStore();
    if (!(store instanceof LockingRepositoryProvider)) return null;

    return (( LockingRepositoryProvider )store).getLockOwner(repo);
  }
}
