/*
 * Background task that opens the repository in a directory and hands the work to a loader that
 * fits its kind. The workspace is opened at the given revision when one is set and at head
 * otherwise; if it cannot be opened, an error reporter is returned. Mercurial workspaces run a
 * BlameProvider and Git workspaces a GitLogLoader, both built from the same local root, id,
 * revision and parent window; any other kind throws a ConfigurationException.
 */
package norterex;

import java.io.File;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

final class LogLoaderFactory extends RepositoryTask {
  final File repositoryDirectory;
  private final Integer repositoryId;
  private final RevisionId credentials;
  private final RepositoryApplication repositoryInfo;
  private final ParentWindow context;

  public LogLoaderFactory(@NotNull File repositoryDirectory, Integer repositoryId, RevisionId credentials,
                          @NotNull RepositoryApplication repositoryInfo, @NotNull ParentWindow context) {
    super(context);

    this.repositoryDirectory = repositoryDirectory;
    this.repositoryId = repositoryId;
    this.credentials = credentials;
    this.repositoryInfo = repositoryInfo;
    this.context = context;
  }

  @Override
  @SneakyThrows
  protected ActionHandler execute(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext settings) throws ProcessException {
    WorkspaceContext repository = RepositoryResolver.openRepository(repositoryDirectory, false, null, repositoryInfo, settings,
        credentials != null ? new ObjectIdAdapter(credentials) : RefName.head);
    if (repository == null) {
      return new BlameRootErrorReporter(this);
    }

    final ApplicationContext context = repository.getContext();
    final RepositoryFile localRoot = FileEntryImpl.create(repository.getDirectory(), repository.getSettings());

    if (context == ApplicationContext.HG) {
      final WorkspaceActions actions = repositoryInfo.getWorkspaceActions();
      // The same workspace actions object fills both action parameters of the provider.
      return new BlameProvider(localRoot, repositoryId, credentials, actions, actions, this.context).execute(flags, cancelToken, settings);
    }

    if (context == ApplicationContext.GIT) {
      final RepositoryContext3 actions = repositoryInfo.getActions();
      return new GitLogLoader(localRoot, repositoryId, credentials, actions, this.context).load(flags, cancelToken, settings);
    }

    throw new ConfigurationException();
  }
}
