/*
 * Callback that receives one event's repository, id, commit details, date, title, author and
 * optional parent. Implementations decide which event object to build and where to store it.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface EventListener {

  void onEvent(@NotNull RepositoryId repository, long id, @NotNull CommitInfo details,
                      @NotNull Date date, @NotNull String title,
               @NotNull String author, @Nullable HistoryEvent parent);
}
