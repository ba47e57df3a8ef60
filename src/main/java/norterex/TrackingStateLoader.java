/*
 * Opens a repository chosen in an OpenRepositoryPage, shows it, and optionally initializes it. A
 * view selection, a repository session event or a bare action context all lead to loadWithParent.
 * That method prepares the page and passes a LoadTask to the page's open call. completeLoad runs
 * when that task executes: it reads the chosen directory and flags, registers the repository with
 * the working copy, and shows it through the GitContext.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrackingStateLoader implements SelectionListener4, EventHandler2 {

  @NotNull
  private final RepositoryApplication context;

  @NotNull
  private final RecentRepositoriesPreferences fileCache;

  @NotNull
  private final GitContext sink;

  @NotNull
  private final TextFormatter options;

  public TrackingStateLoader(@NotNull RepositoryApplication context, @NotNull RecentRepositoriesPreferences fileCache, @NotNull GitContext sink, @NotNull TextFormatter options) {
    this.context = context;
    this.fileCache = fileCache;
    this.sink = sink;
    this.options = options;
  }

  @Override
    /* SelectionListener4 */
  public void onSelection(@NotNull RepositoryView2 repositoryView, @NotNull LogModel logModel) {
    loadWithParent(repositoryView.getRepoTab(), logModel, repositoryView.getShell());
  }

  @Override
    /* EventHandler2 */
  public void handle(@NotNull Repository2 repository, @NotNull ChangesPresenter changesPresenter) {
    loadWithParent(repository.getRepositorySession(), changesPresenter, repository.getShell());
  }

  public void load(@NotNull ActionContext actionContext) {
    // Parent and model are null here, so no panel is looked up and the page's first flag is false.
    loadWithParent(null, null, actionContext);
  }

  private void loadWithParent(@Nullable ProjectItem parent, @Nullable ProjectModel model, @NotNull ActionContext actionContext) {
    RepositoryPage repositoryPage = parent != null ? parent.getPanel() : null;

    final RepositoryConfig info = context.createRepositoryTab(false, actionContext);
    final SessionSpec spec = context.getWorkspaceActions().create(actionContext);
    final GitExecutor executor = info.getExecutor();
    final HgExecutor hg = spec.getEnvironment();

    // When neither the Git nor the Hg executor has a file, a warning is shown and no page opens.
    if (!executor.hasFile() && !hg.hasFile()) {
      context.showNoVcsWarning(AddRepositoryTexts.getTitle(), actionContext);
      return;
    }

    // The first argument is true only when the parent's panel is a Repository2.
    OpenRepositoryPage task = new OpenRepositoryPage(repositoryPage instanceof Repository2,
      executor, hg, context.getProcessRegistry(),
      fileCache, options, actionContext);

    task.open(new LoadTask(this, parent, model, info, task, actionContext));
  }

  final void completeLoad(@Nullable ProjectItem parent, @Nullable ProjectModel model, RepositoryConfig info, OpenRepositoryPage task, ActionContext actionContext) {
    File selectedDirectory = task.getSelectedDirectory();
    boolean convert = task.isConvertRequested();
    boolean init = task.isInitializeRequested();

    RepositoryManager manager = context.getAppContext().getWorkingCopy();
    Repository4 repository = manager.getOrAddRepository(selectedDirectory, convert);
    // The registered repository's isGit must equal convert. A pinned repository of the other kind
    // is shown as it is and the load ends. An unpinned one is removed and registered again with
    // the requested kind.
    if (repository.isGit() != convert) {
      if (repository.isPinned()) {
        sink.showRepository(repository, null, false, false);
        return;
      } else {
        manager.removeRepository(repository);
        repository = manager.getOrAddRepository(selectedDirectory, convert);
      }
    }

    // The loading flag is true only when a model is given and it is still loading.
    RepositoryPage repositoryPage = sink.showRepository(repository, parent, model != null && model.isLoading(), false);

    // Without an init request, the load ends once the repository is shown.
    if (!init) {
      return;
    }

    // Any page that is not a RepositoryView2 is cast to Repository2, so showRepository must return
    // one of these two types.
    if (repositoryPage instanceof RepositoryView2) {
      // In a view, initialization is registered as an operation matched by the Init prefix. In a
      // Repository2 page, it is submitted to that page's scheduler instead.
      RepositoryView2 repositoryView = (RepositoryView2) repositoryPage;
      DirectoryInitializer initializer = new DirectoryInitializer(selectedDirectory, info, repositoryPage);
      repositoryView.getAppliedContext().getOperationFilter().register(initializer, new PrefixFilter("Init"));

    } else {
      Repository2 localRepository = (Repository2) repositoryPage;
      RepositoryInitTask initializer = new RepositoryInitTask(selectedDirectory, repositoryPage,
        localRepository, context.getWorkspaceActions().create(actionContext));

      localRepository.scheduler.submit(initializer);
    }
  }

}
