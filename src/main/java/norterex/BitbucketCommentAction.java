/*
 * Posts a comment on a Bitbucket pull request. runCommand first asks the BitbucketRepository store
 * for the pull-request row matching the target revision, and it refuses a plain commit that has no
 * such row. It then passes the comment text, file path, numeric id and the row's Bitbucket pull
 * request to the client that the base class built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BitbucketCommentAction extends BitbucketAction {

    /**
     * Revision used as the key into store; only a commit with a stored pull-request row can
     * receive a comment.
     */
    private final RevisionId repository;
    private final String comment;
    private final FilePath pullRequest;
    private final int pullRequestId;
    private final BitbucketRepository store;

    public BitbucketCommentAction(@NotNull RevisionId repository,
                                  FilePath pullRequest,
                                  @NotNull String comment,
                                  int pullRequestId,
                                  BitbucketRepository store,
                                  RepositoryContext4 repositoryConfig) {
        super(repositoryConfig);
        this.repository = repository;
        this.comment = comment;
        this.pullRequest = pullRequest;
        this.pullRequestId = pullRequestId;
        this.store = store;
    }

    @Override
    protected void runCommand(@NotNull RepositoryFileMapper pathFilter,
                              @NotNull BitbucketPullRequestClient prClient,
                              @NotNull LocalRepository repository,
                              @NotNull OperationReporter progressHandler,
                              @NotNull ExecutionContext cmd,
                              @NotNull EntryConsumer resultConsumer,
                              @NotNull Flags flags,
                              @NotNull CancelToken cancelToken,
                              @NotNull ActionContext actionContext) throws ProcessException {
        // The lookup happens when the command runs, not at construction, so it sees the store's
        // contents at that moment.
        PullRequestRow pullRequest2 = this.store.findItemForFile(this.repository);
        if(pullRequest2 == null) {
            // Two-part exception: a short message plus guidance on fetching a pull request and
            // commenting on its merge commit.
            throw new ProcessException("Can\'t add comment to normal commit.",
                    "You have to fetch a pull request first, select the resulting merge commit and " +
                            "add comments there.");
        }
        prClient.createComment(this.comment,
                this.pullRequest,
                this.pullRequestId,
                pullRequest2.getBitbucketPullRequest());
    }
}
