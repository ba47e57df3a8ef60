/*
 * Background loader that searches one directory for the page, passing 10 as the last argument, and
 * returns no follow-up handler.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class RepositorySearchTask implements ResultLoader
{
  final File directory;
  final RepositorySearchAction action;

  RepositorySearchTask(RepositorySearchAction action, File path)
  {
    this.action = action;
    directory = path;
  }

  public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken)
  {
    // Clearing the flag first lets a new search run after CacheUpdater has cancelled an earlier
    // one.
    action.owner.searchCancelled = false;

    action.owner.searchDirectory(directory, flags, cancelToken, 10);

    return null;
  }
}
