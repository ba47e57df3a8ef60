/*
 * Concrete HistoryEvent that adds nothing of its own. It lets plain events be created directly,
 * and EntityEvent extends it.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleHistoryEvent extends HistoryEvent {

  public SimpleHistoryEvent(@NotNull RepositoryId repository, long id, @NotNull RevisionId commit, @NotNull Date date, @NotNull String title, @NotNull String author, @Nullable HistoryEvent parent) {
    super(repository, id, commit, date, title, author, parent);
  }
}
