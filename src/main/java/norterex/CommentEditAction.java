/*
 * Carries a remote comment entry and replacement text from ReviewActionFactory, then sends both to
 * the API's replyToComment call when run, using none of the other execution arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

class CommentEditAction extends GitHubAction {

    final TimedEntry comment;
    final String body;
    final ReviewActionFactory factory;

    CommentEditAction(ReviewActionFactory factory, RepositoryContext4 repositoryContext, TimedEntry remote, String newComment) {
        super(repositoryContext);
        this.factory = factory;
        comment = remote;
        body = newComment;
    }

    @Override
    protected void executeAction(@NotNull RepositoryFileMapper fileMapper, @NotNull GithubRepositoryApi api, @NotNull LocalRepository repo, @NotNull OperationReporter progress, @NotNull ExecutionContext execContext, @NotNull EntryConsumer consumer, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws IOException {
        // The stored body is sent exactly as given, with no check here for empty text.
        api.replyToComment(comment, body);
    }
}
