/*
 * Base timeline entry that adds a numeric id and an optional parent event to what
 * PullRequestTimelineEntry already holds. Both accessors are final, so subclasses cannot change
 * them. The parent link is what lets EventDispatcher copy ref data from a parent to its child.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HistoryEvent extends PullRequestTimelineEntry {

  private final long id;
  private final HistoryEvent parent;

  protected HistoryEvent(@NotNull RepositoryId repository, long id, @NotNull RevisionId commit, @NotNull Date date, @NotNull String title, @NotNull String author, @Nullable HistoryEvent parent) {
    super(repository, commit, date, title, author);
    this.id = id;
    this.parent = parent;
  }

  public final long getId() {
    return this.id;
  }

  @Nullable
  public final HistoryEvent getParent() {
    return this.parent;
  }
}
