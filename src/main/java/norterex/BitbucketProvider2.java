/*
 * Registers the Bitbucket source with the pull request comment framework. It names the source,
 * supplies its icon set and builds a BitbucketProjectRefresher as the fetch task, and it is
 * visible only when BitbucketAction reports the account as configured.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BitbucketProvider2 implements PullRequestCommentSource {
  @Override
  public String getName() {
    return "Bitbucket";
  }

  @Override
  public IconSet getStatus() {
    return BitbucketRepository.COLUMNS;
  }

  @Override
  public CommentFetcher createTask(BranchContext c, boolean notUserRequest, Set toMonitor, RepositoryOpener openCallback, PullRequestCommentManager callback, RepositoryContext4 context, ActionContext owner) {
    // notUserRequest becomes the refresher's enabled flag, which controls both the 'not
    // configured' info dialog and the one-time failure warning.
    BitbucketProjectRefresher t = new BitbucketProjectRefresher(c, callback, notUserRequest, toMonitor, context, owner);
    if (t == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    return t;
  }

  @Override
  public boolean isVisible(@NotNull BranchContext c, @NotNull RepositoryContext4 context) {
    if (c == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    return BitbucketAction.isConfigured(c, context);
  }

  /**
   * Rejects every non-null repository configuration; a null one throws.
   */
  @Override
  public boolean accepts(@NotNull RepositoryConfig2 config) {
    if (config == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    return false;
  }
}
