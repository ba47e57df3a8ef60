/*
 * RefEvent that also carries the CommitInfo behind it. EventCollector and EventDispatcher build
 * it, and getDetails throws IllegalStateException when the details are null.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefChangeEvent extends RefEvent implements DetailedEvent {

  public RefChangeEvent(@NotNull RepositoryId repository, long id, @NotNull RevisionId commit, @NotNull Date date, @NotNull String title, int index, FilePath refPath, @NotNull String author, @NotNull CommitInfo details, @Nullable HistoryEvent parent) {
    // The constructor takes index before refPath, but RefEvent takes refPath before index, so the
    // arguments are swapped when passed on.
    super(repository, id, commit, date, title, refPath, index, author, parent);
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
