/*
 * Maps each comment or pull request action to an operation object and ignores the branch, remote,
 * listener and action context it is given. Edit, reply and delete share one class that picks the
 * server call by a kind constant; reject and retract both build the same decline operation. Each
 * operation later authorizes itself through BitBucketRequest.execute with the context stored here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the Bitbucket Server operations on pull requests and their comments; each runs through
 * {@link BitBucketRequest}, which connects to the server of the branch's remote.
 */
final class BitBucketRequestFactory implements PullRequestOperationFactory {

    /**
     * Passed to every operation built here, which uses it to authorize against the server.
     */
    private final RepositoryContext4 context;
    /**
     * Only the inline-comment writer gets the repository.
     */
    private final BitBucketServerRepository repository;

    BitBucketRequestFactory(@NotNull RepositoryContext4 context, @NotNull BitBucketServerRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    /** Adds an inline comment on path and line of the pull request that holds the commit. */
    @Override
    public PullRequestOperation createOperation(RevisionId objectId, int number, FilePath path, String text, BranchContext branchContext,
                                                RemoteIdentity remote, RepositoryContext4 repositoryContext, CommentListener listener,
                                                ActionContext actionContext) {
        // Note the argument order: the line number goes after the text, and the remote and
        // listener are not passed on.
        return new CommentWriter(objectId, path, text, number, repository, context);
    }

    /** Edits the comment. */
    @Override
    public PullRequestOperation createBranchOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        // entry must be a NestedEntry; any other timeline entry makes the cast throw
        // ClassCastException.
        return new CommentRequest(context, (NestedEntry) entry, text, CommentRequest.EDIT);
    }

    /** Replies to the comment. */
    @Override
    public PullRequestOperation createRemoteOperation(PullRequestTimelineEntry entry, String text, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        return new CommentRequest(context, (NestedEntry) entry, text, CommentRequest.REPLY);
    }

    /** Deletes the comment. */
    @Override
    public PullRequestOperation createSimpleOperation(PullRequestTimelineEntry entry, BranchContext branchContext, RemoteIdentity remote,
                                                      CommentListener listener, ActionContext actionContext) {
        // Deletion has no text, so null is stored.
        return new CommentRequest(context, (NestedEntry) entry, null, CommentRequest.DELETE);
    }

    /** Rejects the pull request: the server declines it, after the comment, if any, is added. */
    @Override
    public PullRequestOperation createServerOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener,
                                                      RepositoryContext4 repositoryContext, ActionContext actionContext) {
        // The record's pull request must be a BitBucketServerPullRequest for the cast to succeed.
        return new DeclineRequest(context, (BitBucketServerPullRequest) record.getPullRequest(), text);
    }

    /** Retracts the pull request; the server knows no other way than declining it. */
    @Override
    public PullRequestOperation createLocalOperation(PullRequestRecord record, String text, BranchContext branchContext, CommentListener listener,
                                                     RepositoryContext4 repositoryContext, ActionContext actionContext) {
        // Builds exactly the same operation as createServerOperation.
        return new DeclineRequest(context, (BitBucketServerPullRequest) record.getPullRequest(), text);
    }

    /** Edits, replies to or deletes one comment. */
    private static final class CommentRequest extends BitBucketRequest {
        static final int EDIT = 0;
        static final int REPLY = 1;
        /**
         * runOn treats any kind other than EDIT and REPLY as a delete, so DELETE itself is never
         * compared against.
         */
        static final int DELETE = 2;

        private final NestedEntry comment;
        private final String text;
        private final int kind;

        CommentRequest(RepositoryContext4 context, NestedEntry comment, String text, int kind) {
            super(context);
            this.comment = comment;
            this.text = text;
            this.kind = kind;
        }

        @Override
        protected void runOn(@NotNull RepositoryFileMapper mapper, @NotNull PullRequestService pullRequests, @NotNull LocalRepository localRepository,
                             @NotNull OperationReporter progressReporter, @NotNull ExecutionContext context, @NotNull EntryConsumer entryConsumer,
                             @NotNull Flags flags, @NotNull CancelToken cancellation, @NotNull ActionContext actionContext) throws ProcessException {
            // Dispatches on kind: 0 updates the comment's text, 1 adds the text as a reply under
            // it, and 2 deletes it.
            if (kind == EDIT) {
                pullRequests.updateComment(comment, text);
            } else if (kind == REPLY) {
                pullRequests.addComment(comment, text);
            } else {
                pullRequests.deleteComment(comment);
            }
        }
    }

    /** Declines a pull request, after adding the comment, if one was given. */
    private static final class DeclineRequest extends BitBucketRequest {
        private final BitBucketServerPullRequest pullRequest;
        private final String text;

        DeclineRequest(RepositoryContext4 context, BitBucketServerPullRequest pullRequest, String text) {
            super(context);
            this.pullRequest = pullRequest;
            // text may be null; runOn checks it before use.
            this.text = text;
        }

        @Override
        protected void runOn(@NotNull RepositoryFileMapper mapper, @NotNull PullRequestService pullRequests, @NotNull LocalRepository localRepository,
                             @NotNull OperationReporter progressReporter, @NotNull ExecutionContext context, @NotNull EntryConsumer entryConsumer,
                             @NotNull Flags flags, @NotNull CancelToken cancellation, @NotNull ActionContext actionContext) throws ProcessException {
            // A null, empty or whitespace-only text such as "  " adds no comment, and the decline
            // still goes ahead.
            if (text != null && !text.trim().isEmpty()) {
                // The comment goes in first; if adding it throws, the decline below never runs.
                pullRequests.addInlineComment(text, null, null, pullRequest);
            }
            pullRequests.declinePullRequest(pullRequest);
        }
    }
}
