/*
 * A check applied to an SVN repository with a flag. NO_OP does nothing. No checked exception is
 * declared, so implementations cannot throw one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.io.SVNRepository;

public interface RepositoryChecker {
    RepositoryChecker NO_OP = new NoOpRepositoryChecker();

    void checkRepository(@NotNull SVNRepository installation, boolean reparseNeeded);
}
