/*
 * The GitHub source of pull-request comments. It names itself, builds a GitHubProjectRefresher as
 * the refresh task, is visible only when GitHub is configured for the project, and accepts only
 * configurations with a GitHub remote. Status icons come from GitHubPullRequestManager's defaults.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GitHubServiceProvider implements PullRequestCommentSource {

  @Override
  public String getName() {
    return "GitHub";
  }

  @Override
  public CommentFetcher createTask(BranchContext project, boolean forced, Set repositoryFilter, RepositoryOpener callback, PullRequestCommentManager cache, RepositoryContext4 connectionFactory, ActionContext shell) {
    GitHubProjectRefresher result = new GitHubProjectRefresher(project, cache, forced, repositoryFilter, connectionFactory, shell);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  @Override
  public boolean isVisible(@NotNull BranchContext project, @NotNull RepositoryContext4 connectionFactory) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (connectionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      return GitHubAction.isConfigured(project, connectionFactory);
    }
  }

  @Override
  public boolean accepts(@NotNull RepositoryConfig2 config) {
    if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return GitHubPullRequestManager.hasGithubRemote(config);
    }
  }

  @Override
  public IconSet getStatus() {
    return GitHubPullRequestManager.DEFAULT_SETTINGS;
  }
}
