/*
 * Opens the clone wizard from several entry points and, once the user confirms, registers the
 * target directory with the repository manager and starts the clone in the repository page that is
 * shown. Each wizard entry point goes through startClone, which builds a fresh repository tab
 * config and session spec, works out which repository types are available, and opens a CloneWizard
 * whose action calls performClone. performClone reads the wizard's choices and takes one of two
 * paths: a directory reference source is cloned by a CloneTask on the Repository2 scheduler, and
 * any other source by a CloneCommand registered with the RepositoryView2's operation filter.
 * onCloneComplete builds a CloneRepositoryPage inside a panel host instead of opening a wizard.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneActionHandler
    implements SvnCloneListener, ActionHandler2
{
  private final GitContext gitContext;
  private final Config2 config;
  private final RepositoryApplication application;
  private final RecentRepositoriesPreferences recentRepositories;
  private final HostingProviderRegistry hostingRegistry;


  public CloneActionHandler(@NotNull GitContext gitContext,
                            @NotNull Config2 config,
                            @NotNull RepositoryApplication application,
                            @NotNull RecentRepositoriesPreferences recentRepositories,
                            @NotNull HostingProviderRegistry hostingRegistry) {
    this.gitContext = gitContext;
    this.config = config;
    this.application = application;
    this.recentRepositories = recentRepositories;
    this.hostingRegistry = hostingRegistry;
  }

  @Override
  public void onCloneUrl(@Nullable String name, @NotNull RepositoryView2 repositoryView, @Nullable File directory, @NotNull ActionContext notifier) {
    // The view's repo tab is passed on as the project item, so collectRepoTypes can check whether
    // its panel is a Repository2.
    startClone(name, repositoryView.getRepoTab(), directory, notifier);
  }

  @Override
  public void handle(@Nullable String name, @NotNull Repository2 repository, @Nullable File directory, @NotNull ActionContext notifier) {
    startClone(name, repository.getRepositorySession(), directory, notifier);
  }

  @Override
  public void onCloneComplete(boolean brief, @NotNull PanelHost panelHost) {
    ActionContext notifier = panelHost.getActionContext();

    // A new store and session spec are created for each page and handed to it, not shared with any
    // other clone.
    RepositoryConfig repoStore = application.createRepositoryTab(false, notifier);
    SessionSpec sessionSpec = application.getWorkspaceActions().create(notifier);

    // Git is offered only when brief is true and SVN only when svnAllowed is set, so this list can
    // be empty; unlike startClone, nothing here stops the page on an empty list.
    List<ApplicationContext> types = new ArrayList<>();
    if (brief) {
      types.add(ApplicationContext.GIT);
    }

    if (SvnCloneHandler.svnAllowed) {
      types.add(ApplicationContext.SVN);
    }

    // The panel host is cast to CloneDialogCallback, so any host passed in must implement it or a
    // ClassCastException is thrown.
    new CloneRepositoryPage(application.getRepositoryManager(), null, null, types, panelHost, recentRepositories, hostingRegistry, repoStore, sessionSpec,
                            CloneListener.NO_OP, (CloneDialogCallback) panelHost, config, notifier);
  }

  public void cloneInto(@NotNull ActionContext notifier) {
    // With no project item, collectRepoTypes puts Mercurial last, and the wizard opens with no URL
    // and no directory filled in.
    startClone(null, (ProjectItem) null, null, notifier);
  }

  private void startClone(@Nullable String url,
                          @Nullable ProjectItem projectItem,
                          @Nullable File directory,
                          @NotNull ActionContext notifier) {
    RepositoryConfig repoStore = application.createRepositoryTab(false, notifier);
    SessionSpec sessionSpec = application.getWorkspaceActions().create(notifier);
    List<ApplicationContext> types = collectRepoTypes(projectItem, repoStore, sessionSpec);
    // An empty list means neither the store's executor nor the session environment has a file, so
    // a warning is shown and no wizard opens.
    if (types.isEmpty()) {
      application.showNoVcsWarning(CloneStrings.getName(), notifier);
      return;
    }

    CloneWizard wizard = new CloneWizard(url, directory, application.getRepositoryManager(), repoStore, sessionSpec, recentRepositories, hostingRegistry, types, config, notifier);
    // performClone runs only when the wizard fires this action; the captured projectItem and
    // sessionSpec are the same objects the wizard was built with.
    wizard.open(new AbstractAction() {
      @Override
      protected void execute() {
        performClone(projectItem, sessionSpec, wizard);
      }
    });
  }

  private void performClone(@Nullable ProjectItem projectItem, SessionSpec sessionSpec, CloneWizard wizard) {
    final SourceLocation source = wizard.getSelectedSource();
    final File directory = wizard.getTargetDirectory();
    boolean copy = wizard.isRevisionMode();
    boolean bare = wizard.isFinished();
    PostCloneAction cloneResult = wizard.getResult();
    RefName revision = wizard.getRevisionSpec();
    // A missing directory reference makes this a Git target; a directory reference leads to the
    // Repository2 branch below.
    final boolean gitTarget = source.getDirRef() == null;

    RepositoryManager repositoryManager = application.getRepositoryManager();
    Repository4 repoId = repositoryManager.getOrAddRepository(directory, gitTarget);
    // If the directory is already registered with the other kind, a pinned entry is only shown and
    // the clone is dropped, while an unpinned entry is removed and added again with the wanted
    // kind.
    if (repoId.isGit() != gitTarget) {
      if (repoId.isPinned()) {
        gitContext.showRepository(repoId, null, false, false);
        return;
      }

      repositoryManager.removeRepository(repoId);
      repoId = repositoryManager.getOrAddRepository(directory, gitTarget);
    }
    // The concrete page type returned must match the branch taken below, which the preconditions
    // check.
    RepositoryPage model = gitContext.showRepository(repoId, projectItem, false, false);
    RemoteUrl localDir = source.getDirRef();
    if (localDir != null) {
      // A directory reference clone accepts no revision mode and no revision spec.
      Preconditions.check(model instanceof Repository2);
      Preconditions.check(!copy);
      Preconditions.check(revision == null);

      Repository2 repository = (Repository2) model;
      // The task runs on the repository's own scheduler, so this method returns before the clone
      // finishes.
      repository.scheduler.submit(new CloneTask(localDir, directory, repository, sessionSpec));
    }
    else {
      // Without a directory reference, the source must carry either the old object reference or
      // the file reference.
      Preconditions.check((source.getSvnUrl() != null) || (source.getGitUrl() != null));
      Preconditions.check(model instanceof RepositoryView2);
      final RepositoryView2 repositoryView = (RepositoryView2) model;
      // Each getter of this RepositoryState4 reads the view again on every call instead of
      // capturing values now, and throws IllegalStateException if the view returns null.
      repositoryView.getAppliedContext().getOperationFilter().register(new CloneCommand(source, copy, bare, revision, cloneResult, directory, repositoryView, new RepositoryState4() {
        @Override
        @NotNull
        public RepoAccessor getMetadata() {
          RepoAccessor accessor = repositoryView.getAccessor();
          if (accessor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
          }

          return accessor;
        }

        @Override
        @NotNull
        public Config2 getRepositoryInfo() {
          Config2 hostConfig = repositoryView.app.getConfig();
          if (hostConfig == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
          }

          return hostConfig;
        }

        @Override
        @NotNull
        public ActionContext getNotifier() {
          ActionContext notifier = repositoryView.getShell();
          if (notifier == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
          }

          return notifier;
        }

        @Override
        @NotNull
        public RepositoryConfig getRepositoryStore() {
          RepositoryConfig repoStore = repositoryView.getRepositoryState(false);
          if (repoStore == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
          }

          return repoStore;
        }
      }, application.getAppContext().getTagModel()));
    }
  }

  /**
   * Git and SVN depend on the store's executor having a file, with SVN also needing svnAllowed; HG
   * depends on the session environment. With everything present and a Repository2 panel the result
   * is [HG, GIT, SVN]; without such a panel it is [GIT, SVN, HG].
   */
  private List<ApplicationContext> collectRepoTypes(@Nullable ProjectItem projectItem, RepositoryConfig repoStore, SessionSpec sessionSpec) {
    List<ApplicationContext> types = new ArrayList<>();
    if (repoStore.getExecutor().hasFile()) {
      types.add(ApplicationContext.GIT);
      if (SvnCloneHandler.svnAllowed) {
        types.add(ApplicationContext.SVN);
      }
    }

    if (sessionSpec.getEnvironment().hasFile()) {
      // Mercurial goes first when cloning from a Mercurial repository
      int pos = (projectItem != null) && (projectItem.getPanel() instanceof Repository2) ? 0 : types.size();
      types.add(pos, ApplicationContext.HG);
    }

    return types;
  }
}
