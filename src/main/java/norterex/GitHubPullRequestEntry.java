/*
 * Wraps a GitHub pull request with the repository it belongs to and a local flag, so the pull
 * request manager can treat it as a PullRequestRecord. Instances come only from create, and every
 * field is fixed at construction. getPulls is a helper that reads the pull refs from a local
 * repository, and the manager uses it when refreshing the log.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable pairing of a repository, a local flag and pull request data; the flag is what
 * isResolved reports, and getComment exposes the repository.
 */
public class GitHubPullRequestEntry extends PullRequestRecord {
    /**
     * Returned by getRepository and also, as a RemoteIdentity, by getComment.
     */
    private final GitHubRepositoryId repository;
    private final boolean local;
    private final PullRequestInfo pullRequest;

    @NotNull
    public static GitHubPullRequestEntry create(@NotNull GitHubRepositoryId repository, boolean local, @NotNull PullRequestInfo pullRequest) {
        return new GitHubPullRequestEntry(repository, local, pullRequest);
    }

    /**
     * Returns the repository's refs under refs/pulls/, each with its commit.
     */
    public static List getPulls(LocalRepository localRepository) throws ProcessException {
        // The elements are RefTarget values, as applyRefresh in the manager casts them; a failing
        // read throws ProcessException.
        return localRepository.getRefGroup("pulls");
    }

    /**
     * Private, so create is the only way to build an entry; the arguments are stored as given,
     * without checks.
     */
    private GitHubPullRequestEntry(@NotNull GitHubRepositoryId repository, boolean local, @NotNull PullRequestInfo pullRequest) {
        this.repository = repository;
        this.local = local;
        this.pullRequest = pullRequest;
    }

    @Override
    public boolean isResolved() {
        // Resolved means local here: callers use this to decide whether to reach the pull request
        // through its source repository.
        return local;
    }

    @Override
    public RemoteIdentity getComment() {
        return this.getRepository();
    }

    @Override
    public PullRequest getPullRequest() {
        // The same object that getPullRequestInfo returns, typed as the base class's PullRequest.
        return this.getPullRequestInfo();
    }

    @NotNull
    public PullRequestInfo getPullRequestInfo() {
        return this.pullRequest;
    }

    @NotNull
    public GitHubRepositoryId getRepository() {
        return this.repository;
    }
}
