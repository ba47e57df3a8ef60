/*
 * A background task that fetches incoming pull requests for the configured GitHub remotes of a
 * project and shows them through a PullRequestCommentManager on the SWT thread. It looks up the
 * configuration first and clears the display when there is none. For each selected repository it
 * connects and streams pages to the UI through PageResultForwarder. After each repository it also
 * sends the set accumulated so far through RefreshResultNotifier. Failures go through reportError,
 * which decides whether the loop goes on.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

class GitHubProjectRefresher implements CommentFetcher {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.github.project.refresh");
  final BranchContext project;
  /**
   * Repository ids to refresh. When it is null, every remote is refreshed.
   */
  private final Set repositoryFilter;
  private final RepositoryContext4 connectionFactory;
  private final ActionContext shell;
  final PullRequestCommentManager callback;
  private final boolean interactive;

  /**
   * Starts equal to interactive and is cleared after the first SSL warning, so that warning
   * appears at most once per task.
   */
  private boolean showSslWarning;

  public GitHubProjectRefresher(@NotNull BranchContext project, @NotNull PullRequestCommentManager callback, boolean interactive, Set repositoryFilter, @NotNull RepositoryContext4 connectionFactory, @NotNull ActionContext shell) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (connectionFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else {
      this.project = project;
      this.interactive = interactive;
      this.showSslWarning = interactive;
      this.repositoryFilter = repositoryFilter;
      this.connectionFactory = connectionFactory;
      this.shell = shell;
      this.callback = callback;
    }
  }

  @Override
  public void fetchComments(@NotNull TextSink statusLogger, @NotNull CancelToken cancelCheck) throws Cancellation {
    if (statusLogger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (cancelCheck == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      GitHubConfigList config = GitHubRepositoryRefresher.findConfiguration(this.project, this.connectionFactory, this.showSslWarning, this.shell);
      if (config == null) {
        SwtThreads.runInSwtThread(new ClearCommentsRunnable(this));
      } else {

        // Accumulates across repositories, so each notification carries the entries of every
        // repository processed so far. Because it is a HashSet, equal entries appear once.
        Set<GitHubPullRequestEntry> result = new HashSet();
        for (GitHubRepositoryId repository : (List<GitHubRepositoryId>)RemoteList.collectRemotes(config)) {
          if (!this.isSelected(repository)) {
            LOG.info("Skipping refreshing of '" + repository + "'.");
          } else {
            LOG.debug("Refreshing repository '" + repository + "'.");

            try {
              GithubRepositoryApi repoApi = (GithubRepositoryApi)GitHubAction.createConnection(this.interactive, this.connectionFactory, this.project, repository, this.shell).getFirst();
              Cancellation.throwIfCancelled(cancelCheck);
              statusLogger.log("Reading incoming pull requests from '" + repository.getUrl() + "'.");
              RemoteListing response = GitHubRepositoryRefresher.fetchIncomingPullRequests(repoApi, new PageResultForwarder(this));
              result.addAll(response.getItems());
              // Sent after each repository rather than once at the end, so the display grows as
              // repositories finish.
              SwtThreads.runInSwtThread(new RefreshResultNotifier(this, result, response));
            } catch (ProcessCancelledException e) {
              return;
            } catch (IOException e) {
              // reportError returns false only for SSL failures, which stop the refresh. Other
              // errors clear the display and the next repository is tried.
              if (!this.reportError(e)) {
                return;
              }
            } catch (ProcessException e) {
              if (!this.reportError(e)) {
                return;
              }
            }
          }
        }

      }
    }
  }

  private boolean isSelected(GitHubRepositoryId repository) {
    return this.repositoryFilter == null || this.repositoryFilter.contains(repository);
  }

  /**
   * Logs every error. An SSLException warns once and returns false. Any other error schedules
   * ErrorNotifier on the SWT thread and returns true.
   */
  private boolean reportError(Exception e) {
    LOG.error(e.getMessage(), e);
    if (e instanceof SSLException) {
      if (this.showSslWarning) {
        Dialogs.showWarning("GitHub", "Refresh failed.", "Probably your GitHub configuration is invalid.", false, this.shell);
        this.showSslWarning = false;
      }

      return false;
    } else {
      SwtThreads.runInSwtThread(new ErrorNotifier(this));
      return true;
    }
  }
}
