/*
 * Turns each dispatched comment into an EntityEvent tied to the collector's request context, and
 * records it in both the collector's comment list and its id map.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

class CommentCollectorCallback implements EventListener {
  final CommentCollector collector;

  CommentCollectorCallback(CommentCollector collector) {
    this.collector = collector;
  }

  @Override
  public void onEvent(@NotNull RepositoryId commentKey, long commentId, @NotNull CommitInfo pullRequest, @NotNull Date date, @NotNull String author, @NotNull String content, HistoryEvent parent) {
    if (commentKey == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (pullRequest == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"2"}));
    if (date == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"3"}));
    if (author == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"4"}));
    if (content == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"5"}));
    EntityEvent event = new EntityEvent(commentKey, commentId, this.collector.requestContext, date, author, content, pullRequest, parent);
    this.collector.comments.add(event);
    // A repeated comment id replaces the map entry, while the list keeps both events.
    this.collector.commentsById.put(Long.valueOf(commentId), event);
  }
}
