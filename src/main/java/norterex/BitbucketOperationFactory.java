/*
 * Maps each generic pull request operation asked for by the factory interface onto a Bitbucket
 * action: an inline comment, editing, replying to or deleting a comment, and declining a pull
 * request. Every action is built with the factory's own repository context, and most of the
 * listener, remote and context arguments of the interface are passed over. Timeline entries and
 * records are cast to HistoryEvent and PullRequestRow, so entries of any other type throw
 * ClassCastException. The returned objects only store their inputs; the request itself is made
 * later in runCommand, which receives the pull request client.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the Bitbucket operations on pull requests and their comments; each runs through
 * {@link BitbucketAction}, which connects to Bitbucket for the branch's remote.
 */
final class BitbucketOperationFactory implements PullRequestOperationFactory {

    /**
     * Used for every operation built here, in place of the repositoryContext arguments that some
     * factory methods receive.
     */
    private final RepositoryContext4 context;
    private final BitbucketRepository repository;

    BitbucketOperationFactory(@NotNull RepositoryContext4 context, @NotNull BitbucketRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    /** Adds an inline comment on path and line of the fetched pull request that holds the commit. */
    @Override
    public PullRequestOperation createOperation(RevisionId objectId, int number, FilePath path, String text, BranchContext branchContext,
                                                RemoteIdentity remote, RepositoryContext4 repositoryContext, CommentListener listener,
                                                ActionContext actionContext) {
        // The arguments are reordered: the number moves after path and text, and the stored
        // repository and context stand in for the branch, remote and repository context passed in.
        return new BitbucketCommentAction(objectId, path, text, number, repository, context);
    }

    /** Edits the comment. */
    @Override
    public PullRequestOperation createBranchOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        // The cast fixes the entry type; a timeline entry that is not a HistoryEvent fails here,
        // at build time, not when the action runs.
        return new CommentRequest(context, (HistoryEvent) entry, text, CommentRequest.EDIT);
    }

    /** Replies to the comment. */
    @Override
    public PullRequestOperation createRemoteOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        return new CommentRequest(context, (HistoryEvent) entry, text, CommentRequest.REPLY);
    }

    /** Deletes the comment. */
    @Override
    public PullRequestOperation createSimpleOperation(PullRequestTimelineEntry entry, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        return new CommentRequest(context, (HistoryEvent) entry, null, CommentRequest.DELETE);
    }

    /** Rejects the pull request: Bitbucket declines it with the comment as message. */
    @Override
    public PullRequestOperation createServerOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener,
                                                      RepositoryContext4 repositoryContext, ActionContext actionContext) {
        // The record's Bitbucket pull request is taken now, so the action declines the pull
        // request the row held at this moment.
        return new DeclineRequest(context, ((PullRequestRow) record).getBitbucketPullRequest(), text);
    }

    /** Retracts the pull request; Bitbucket knows no other way than declining it. */
    @Override
    public PullRequestOperation createLocalOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener,
                                                     RepositoryContext4 repositoryContext, ActionContext actionContext) {
        // Builds the same DeclineRequest as createServerOperation, so rejecting and retracting
        // send the same request.
        return new DeclineRequest(context, ((PullRequestRow) record).getBitbucketPullRequest(), text);
    }

    /** Edits, replies to or deletes one comment. */
    private static final class CommentRequest extends BitbucketAction {
        /**
         * Kind codes set by the factory methods. runCommand tests EDIT and REPLY and treats every
         * other value, not only DELETE, as a delete.
         */
        static final int EDIT = 0;
        static final int REPLY = 1;
        static final int DELETE = 2;

        private final HistoryEvent comment;
        /**
         * Null for DELETE, whose branch in runCommand never reads it.
         */
        private final String text;
        private final int kind;

        CommentRequest(RepositoryContext4 context, HistoryEvent comment, String text, int kind) {
            super(context);
            this.comment = comment;
            this.text = text;
            this.kind = kind;
        }

        @Override
        protected void runCommand(@NotNull RepositoryFileMapper pathFilter, @NotNull BitbucketPullRequestClient prClient, @NotNull LocalRepository repository,
                                  @NotNull OperationReporter progressHandler, @NotNull ExecutionContext cmd, @NotNull EntryConsumer resultConsumer,
                                  @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
            if (kind == EDIT) {
                prClient.editComment(comment, text);
            } else if (kind == REPLY) {
                prClient.replyToComment(comment, text);
            } else {
                prClient.deleteComment(comment);
            }
        }
    }

    /** Declines a pull request, with the comment, if one was given, as its message. */
    private static final class DeclineRequest extends BitbucketAction {
        private final CommitInfo pullRequest;
        private final String text;

        DeclineRequest(RepositoryContext4 context, CommitInfo pullRequest, String text) {
            super(context);
            this.pullRequest = pullRequest;
            this.text = text;
        }

        @Override
        protected void runCommand(@NotNull RepositoryFileMapper pathFilter, @NotNull BitbucketPullRequestClient prClient, @NotNull LocalRepository repository,
                                  @NotNull OperationReporter progressHandler, @NotNull ExecutionContext cmd, @NotNull EntryConsumer resultConsumer,
                                  @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
            // A null, empty or blank text is sent as null, so the pull request is declined without
            // a message. For example "  " trims to nothing and becomes null, while " ok " is sent
            // untrimmed as " ok ".
            prClient.declinePullRequest(pullRequest, text != null && !text.trim().isEmpty() ? text : null);
        }
    }
}
