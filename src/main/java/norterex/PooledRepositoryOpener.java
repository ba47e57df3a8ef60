/*
 * Opener variant that adds an open overload taking a lock timeout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PooledRepositoryOpener extends RepositoryOpener
{

   LocalRepository open(@NotNull RepositoryFileMapper settings, int lockTimeout);
}
