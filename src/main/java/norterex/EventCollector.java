/*
 * Listener that turns every event it receives into a RefChangeEvent bound to this collector's
 * commit, sequence and relative path. It appends each one to a caller-owned list and also indexes
 * it by id in a caller-owned map.
 */
package norterex;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EventCollector implements EventListener {

  final RevisionId commit;
  final Integer sequence;
  final List events;
  final Map eventsById;
  final FilePath relativePath;

  EventCollector(BitbucketPullRequestClient client,
                 RevisionId commit,
                 Integer sequence,
                 FilePath relativePath,
                 List events,
                 Map eventsById) {
    this.client = client;
    this.commit = commit;
    this.sequence = sequence;
    this.relativePath = relativePath;
    this.events = events;
    this.eventsById = eventsById;
  }

  @Override
  public void onEvent(@NotNull RepositoryId repository, long id, @NotNull CommitInfo details,
                      @NotNull Date date, @NotNull String title,
                      @NotNull String author, @Nullable HistoryEvent parent) {
    // The incoming parent is dropped and null is passed, so collected events have no parent. The
    // Integer sequence is unboxed to int here, so a null sequence throws NullPointerException.
    RefChangeEvent result = new RefChangeEvent(repository, id, this.commit, date, title, this.sequence, relativePath, author, details, null);
    this.events.add(result);
    // A repeated id replaces the earlier map entry, while the list keeps both events.
    this.eventsById.put(id, result);
  }

  final BitbucketPullRequestClient client;
}
