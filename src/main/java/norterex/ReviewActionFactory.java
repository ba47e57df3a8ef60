/*
 * Turns generic comment and review requests from the shared pull-request code into GitHub
 * operations. The overrides that take generic types cast their arguments to GitHub types and
 * delegate to typed builders, so an argument of the wrong type throws ClassCastException. The
 * stored repository context feeds the comment edit and delete actions, and the manager feeds the
 * commenter. The commenter and the review operations use the repository passed on each call
 * instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReviewActionFactory implements PullRequestOperationFactory {

    /**
     * Read only by the edit and delete builders; the methods with their own repo parameter shadow
     * it.
     */
    private final RepositoryContext4 repo;
    /**
     * Passed only to PullRequestCommenter.
     */
    private final GitHubPullRequestManager session;

    public ReviewActionFactory(RepositoryContext4 repo, GitHubPullRequestManager session) {
        this.repo = repo;
        this.session = session;
    }

    public PullRequestOperation createOperation(
        @NotNull RevisionId commit,
        int version,
        @NotNull FilePath hintPath,
        @NotNull String message,
        @NotNull BranchContext target,
        @NotNull GitHubRepositoryId remote,
        @NotNull RepositoryContext4 repo,
        @NotNull CommentListener commentListener,
        @NotNull ActionContext context) {
        // Here repo is the parameter, not the field; target, remote, listener and context are not
        // used.
        return new PullRequestCommenter(session, repo, commit, version, hintPath, message);
    }

    public PullRequestOperation createEditAction(
        @NotNull TimedEntry remote,
        @NotNull String newComment,
        @NotNull BranchContext target,
        @NotNull GitHubRepositoryId repoId,
        @NotNull CommentListener commentListener,
        @NotNull ActionContext context

    ) {
        // Keeps this factory, the stored repository context, the entry and the text; the target,
        // repository id, listener and context are dropped.
        return new CommentEditAction(this, repo, remote, newComment);
    }

    public PullRequestOperation createUnsupportedAction(
        @NotNull TimedEntry remote,
        @NotNull String newComment,
        @NotNull BranchContext target,
        @NotNull GitHubRepositoryId repoId, @NotNull
        CommentListener commentListener,
        @NotNull ActionContext context
    ) {
        // Every call throws ConfigurationException, so createRemoteOperation, which delegates
        // here, never yields an operation.
        throw new ConfigurationException();
    }

    public PullRequestOperation createDeleteAction(
        @NotNull TimedEntry remote,
        @NotNull BranchContext target,
        @NotNull GitHubRepositoryId repoId,
        @NotNull CommentListener commentListener,
        @NotNull ActionContext context

    ) {
        // As with editing, only the comment entry and the stored repository context reach the
        // action.
        return new CommentDeleteAction(this, repo, remote);
    }

    public PullRequestOperation createReviewCommentAction(
        @NotNull GitHubPullRequestEntry review,
        String newComment,
        @NotNull BranchContext target,
        @NotNull CommentListener commentListener,
        @NotNull RepositoryContext4 repo,
        @NotNull ActionContext context
    ) {
        // The comment and reply builders both produce the same PullRequestChangeHandler from the
        // entry, text and per-call repository, and newComment is passed on unchecked.
        return new PullRequestChangeHandler(review, newComment, repo);
    }

    public PullRequestOperation createReviewReplyAction(
        @NotNull GitHubPullRequestEntry review,
        String newComment,
        @NotNull BranchContext target,
        @NotNull CommentListener commentListener,
        @NotNull RepositoryContext4 repo,
        @NotNull ActionContext context
    ) {
        return new PullRequestChangeHandler(review, newComment, repo);
    }

    @Override
    public PullRequestOperation createLocalOperation(PullRequestRecord review, String newComment, BranchContext target, CommentListener commentListener, RepositoryContext4 repo, ActionContext context) {
        // Local operations route to the reply builder and server operations to the comment
        // builder. Both end in the same handler type.
        return createReviewReplyAction((GitHubPullRequestEntry) review, newComment, target, commentListener, repo, context);
    }

    @Override
    public PullRequestOperation createServerOperation(PullRequestRecord review, String newComment, BranchContext target, CommentListener commentListener, RepositoryContext4 repo, ActionContext context) {
        return createReviewCommentAction((GitHubPullRequestEntry) review, newComment, target, commentListener, repo, context);
    }

    @Override
    public PullRequestOperation createSimpleOperation(PullRequestTimelineEntry remote, BranchContext target, RemoteIdentity repoId, CommentListener commentListener, ActionContext context) {
        // Simple operations are comment deletions; the entry must be a TimedEntry and the id a
        // GitHubRepositoryId.
        return createDeleteAction((TimedEntry) remote, target, (GitHubRepositoryId) repoId, commentListener, context);
    }

    @Override
    public PullRequestOperation createRemoteOperation(PullRequestTimelineEntry remote, String newComment, BranchContext target, RemoteIdentity repoId, CommentListener commentListener, ActionContext context) {
        // Remote operations pass through the same casts and then always throw.
        return createUnsupportedAction((TimedEntry) remote, newComment, target, (GitHubRepositoryId) repoId, commentListener, context);
    }

    @Override
    public PullRequestOperation createBranchOperation(PullRequestTimelineEntry remote, String newComment, BranchContext target, RemoteIdentity repoId, CommentListener commentListener, ActionContext context) {
        // Branch operations become comment edits that carry the new text.
        return createEditAction((TimedEntry) remote, newComment, target, (GitHubRepositoryId) repoId, commentListener, context);
    }

    @Override
    public PullRequestOperation createOperation(RevisionId commit, int version, FilePath hintPath, String message, BranchContext target, RemoteIdentity remote, RepositoryContext4 repo, CommentListener commentListener, ActionContext context) {
        // The remote identity must be a GitHubRepositoryId, or the cast fails before the commenter is
        // built.
        return createOperation(commit, version, hintPath, message, target, (GitHubRepositoryId) remote, repo, commentListener, context);
    }

}
