/*
 * A RepositoryChecker that does nothing to the SVN repository and never throws, whatever the flag
 * is.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.io.SVNRepository;

final class NoOpRepositoryChecker implements RepositoryChecker {
    public void checkRepository(@NotNull SVNRepository repository, boolean basePathMatters) {
    }
}
