/*
 * Deletes one existing remote comment on GitHub. ReviewActionFactory builds it around the
 * comment's TimedEntry, and when it runs it passes only that entry to the API's delete call; every
 * other supplied argument goes unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommentDeleteAction extends GitHubAction {

    final TimedEntry comment;
    final ReviewActionFactory factory;

    CommentDeleteAction(ReviewActionFactory factory, RepositoryContext4 repositoryContext, TimedEntry remote) {
        super(repositoryContext);
        this.factory = factory;
        comment = remote;
    }

    @Override
    protected void executeAction(@NotNull RepositoryFileMapper fileMapper, @NotNull GithubRepositoryApi api, @NotNull LocalRepository repo, @NotNull OperationReporter progress, @NotNull ExecutionContext execContext, @NotNull EntryConsumer consumer, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws ResponseCodeException {
        // ResponseCodeException from the delete call propagates unchanged to the caller of
        // executeAction.
        api.deleteComment(comment);
    }
}
