/*
 * Declares a single callback that runs an operation on a repository file, given its revision
 * holder, two unnamed flags and the window context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface BookmarkOperation2 {
    void runOperation(@NotNull final RepositoryFile fileEntry, @NotNull final RevisionHolder repositoryHolder, final boolean b, final boolean b2, @NotNull final ApplicationContext applicationContext, @NotNull final ChangeQueue changeQueue, @NotNull final ParentWindow parentWindow);
}
