/*
 * Listener that routes incoming events by their parent. A child of a RefChangeEvent becomes
 * another RefChangeEvent that inherits the parent's ref path and index and goes into refEvents.
 * Every other event becomes an EntityEvent and goes into otherEvents. Both kinds are also put into
 * the shared id map, so a lookup by id finds events from either list.
 */
package norterex;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class EventDispatcher implements EventListener {

  final RevisionId commit;
  final List refEvents;
  final Map eventsById;
  final List otherEvents;

  EventDispatcher(BitbucketPullRequestClient client, RevisionId commit, List refEvents, Map eventsById, List otherEvents) {
    this.client = client;
    this.commit = commit;
    this.refEvents = refEvents;
    this.eventsById = eventsById;
    this.otherEvents = otherEvents;
  }

  @Override
  public void onEvent(@NotNull RepositoryId repository, long id, @NotNull CommitInfo details,
                      @NotNull Date date, @NotNull String title,
                      @NotNull String author, @Nullable HistoryEvent parent) {
    // instanceof is false for null, so events without a parent take the EntityEvent branch.
    if (parent instanceof RefChangeEvent) {
      // RefChangeEvent extends RefEvent, which implements ModelProvider, so both casts hold once
      // the instanceof test passes.
      FilePath refPath = ((ModelProvider) parent).getModel();
      int sequence = ((RefEvent) parent).getIndex();
      RefChangeEvent result = new RefChangeEvent(repository, id, this.commit, date, title, sequence, refPath, author, details, parent);
      this.refEvents.add(result);
      // A repeated id overwrites the earlier map entry, whichever list that entry came from.
      this.eventsById.put(id, result);
    } else {
        EntityEvent result = new EntityEvent(repository, id, this.commit, date, title, author, details, parent);
        this.otherEvents.add(result);
        this.eventsById.put(id, result);
    }
  }

  final BitbucketPullRequestClient client;
}
