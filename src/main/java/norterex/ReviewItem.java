/*
 * Immutable pairing of a repository, a pull request and one flag. The flag given as outgoing is
 * what isResolved reports, and the PullRequestRecord accessors getComment and getPullRequest
 * return the repository and the pull request.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ReviewItem extends PullRequestRecord {
    private final RepositoryId3 repository;
    private final boolean           outgoing;
    private final BitBucketServerPullRequest      reviewRequest;

    /**
     * This factory is the only way to build an item, because the constructor is private.
     */
    @NotNull
    public static ReviewItem create( @NotNull RepositoryId3 repository, boolean outgoing, @NotNull BitBucketServerPullRequest pullRequest ) {
        return new ReviewItem( repository, outgoing, pullRequest );
    }

    private ReviewItem( @NotNull RepositoryId3 repository, boolean outgoing, @NotNull BitBucketServerPullRequest pullRequest ) {
        this.repository = repository;
        this.outgoing   = outgoing;
        this.reviewRequest = pullRequest;
    }

    @Override
    public boolean isResolved() {
        return outgoing;
    }

    @NotNull
    public BitBucketServerPullRequest getReviewRequest() {
        return this.reviewRequest;
    }

    @NotNull
    public RepositoryId3 getRepository() {
        return this.repository;
    }

    @Override
    public RemoteIdentity getComment() {
        return getRepository();
    }

    @Override
    public PullRequest getPullRequest() {
        return getReviewRequest();
    }
}
