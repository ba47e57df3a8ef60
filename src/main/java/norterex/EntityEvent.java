/*
 * History event that also carries a CommitInfo. EventDispatcher builds it for events whose parent
 * is not a RefChangeEvent. getDetails throws IllegalStateException when the details are null.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityEvent extends SimpleHistoryEvent implements DetailedEvent  {

  public EntityEvent(@NotNull RepositoryId repository, long id, @NotNull RevisionId commit, @NotNull Date date, @NotNull String title, @NotNull String author, CommitInfo details, @Nullable HistoryEvent parent) {
    super(repository, id, commit, date, title, author, parent);
    this.details = details;
  }

  @NotNull
  @Override
  public CommitInfo getDetails() {
    CommitInfo details = this.details;
    if (details == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return details;
    }
  }

  private final CommitInfo details;
}
