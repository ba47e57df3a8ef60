/*
 * Contract for loading comments: progress text goes to the sink, and the cancel token can stop the
 * load.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommentFetcher {
  void fetchComments(@NotNull TextSink sink, @NotNull CancelToken cancelToken) throws Cancellation;
}
