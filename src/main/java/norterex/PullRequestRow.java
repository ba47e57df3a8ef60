/*
 * Immutable row pairing a pull request with the repository it was listed for and a primary flag.
 * wrapPullRequests and fetchOutgoing build it through create, and the refreshers use isResolved to
 * choose between a local request record and the source commit when reading comments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestRow extends PullRequestRecord {
  private final RepositoryId repository;
  /**
   * Exposed as isResolved. It is true for the row every pull request gets in wrapPullRequests, and
   * false for the extra same-repository row and for outgoing rows.
   */
  private final boolean primary;
  private final CommitInfo pullRequest;

  @NotNull
  public static PullRequestRow create(@NotNull RepositoryId repository, boolean primary, @NotNull CommitInfo request) {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (request == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"2"}));
    PullRequestRow c = new PullRequestRow(repository, primary, request);
    if (c == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return c;
  }

  private PullRequestRow(@NotNull RepositoryId repository, boolean primary, @NotNull CommitInfo pullRequest) {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (pullRequest == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"2"}));
    this.repository = repository;
    this.primary = primary;
    this.pullRequest = pullRequest;
  }

  @Override
  public boolean isResolved() {
    return this.primary;
  }

  @NotNull
  public CommitInfo getBitbucketPullRequest() {
    CommitInfo c = this.pullRequest;
    if (c == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return c;
  }

  @NotNull
  public RepositoryId getRepository() {
    RepositoryId c = this.repository;
    if (c == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return c;
  }

  /**
   * A row's comment identity is its repository.
   */
  @Override
  public RemoteIdentity getComment() {
    return getRepository();
  }

  /**
   * Returns the same CommitInfo as getBitbucketPullRequest, typed as PullRequest.
   */
  @Override
  public PullRequest getPullRequest() {
    return getBitbucketPullRequest();
  }
}
