/*
 * A repository provider that hands out locked repositories by priority and reports contending
 * threads.
 */
package norterex;

import java.io.File;

public interface LockingRepositoryProvider extends RepositoryProvider {
    RepositoryEntry2 acquire(File location, int priority);

    String getLockOwner(RepositoryEntry2 repo);
}
