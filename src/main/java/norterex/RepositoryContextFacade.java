/*
 * Adapter that exposes one repository context through the many provider interfaces used by commit,
 * push, diff, stash and settings code. Most getters read from the wrapped RepositoryContext3, its
 * owning ProjectContext, or the user info object of that owner's service context. They turn a null
 * result into an IllegalStateException so that callers receive non-null values. The opener and the
 * path change listener are returned exactly as passed to the constructor.
 */
package norterex;

final class RepositoryContextFacade implements ContextProvider, CommitWizardContext, CommitProviderFactory, PushSettingsProvider, PushContext, SettingsHolderProvider, HasOpenSettings, RevisionProvider {

  /**
   * Owner of the repository, read once in the constructor. Most settings getters go through its
   * service context.
   */
  private final ProjectContext repositoryState;
  private final RepositoryContext3 repository;
  private final PooledRepositoryOpener context;
  private final PathChangeListener listener;

  public RepositoryContextFacade(RepositoryContext3 repository, PooledRepositoryOpener context, PathChangeListener listener) {
    if(repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else {
      this.repository = repository;
      this.context = context;
      this.listener = listener;
      // Cached here, but getSettings(mapper), getDialogState and getStashOptions call
      // repository.getOwner() again instead of using this field.
      this.repositoryState = repository.getOwner();
    }
  }

  @Override
  public Line2 getCommitLog() {
    // The repository's remotes serve as the commit log line.
    Line2 commitLog = this.repository.getRemotes();
    if(commitLog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return commitLog;
    }
  }

  @Override
  public FileOpenSettings getOpenSettings() {
    // The general options from user info act as the file open settings.
    FileOpenSettings settings = this.repositoryState.getServiceContext().getUserInfo().getGeneralOptions();
    if(settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return settings;
    }
  }

  @Override
  public RepositoryOpener getRepository() {
    // Returns the pooled opener given to the constructor.
    PooledRepositoryOpener opener = this.context;
    if(opener == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return opener;
    }
  }

  @Override
  public GcHistory getHistory(RepositoryFileMapper mapper) {
    if(mapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // Database cleanup data of the root that the mapper resolves to is returned as its GC
      // history.
      DatabaseCleanup cleanup = this.repository.findRootSettings(mapper).getDatabaseCleanup();
      if(cleanup == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return cleanup;
      }
    }
  }

  @Override
  public GcSettings getSettings() {
    // The merge options in user info serve as the GC settings.
    GcSettings settings = this.repositoryState.getServiceContext().getUserInfo().getMergeOptions();
    if(settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return settings;
    }
  }

  @Override
  public TextFileEncoding getRevision(RepositoryFile entry, boolean flag) {
    if(entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // Delegates directly and passes the flag through unchanged.
      TextFileEncoding encoding = this.repository.getRevision(entry, flag);
      if(encoding == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return encoding;
      }
    }
  }

  @Override
  public CommitProvider createProvider(RepositoryFileMapper mapper) {
    if(mapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The mapped root's entry file acts as the commit provider.
      CommitProvider provider = this.repository.getEntryFile(mapper);
      if(provider == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return provider;
      }
    }
  }

  @Override
  public RepoSettings getSettings(RepositoryFileMapper mapper) {
    // without a mapper the owner's push settings are used
    Push push = mapper != null?this.repository.findRootSettings(mapper).getPush():this.repository.getOwner().getPushMultiRootSettings();
    // Wraps the chosen push settings together with user info in a new object on every call.
    RepoSettings settings = new RepoSettings(push, this.repositoryState.getServiceContext().getUserInfo());
    if(settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return settings;
    }
  }

  @Override
  public LocalChangesState getDialogState() {
    // The user info object itself is returned as the local changes state.
    DiffOptions options = this.repository.getOwner().getServiceContext().getUserInfo();
    if(options == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return options;
    }
  }

  @Override
  public PullRequestListing getContext() {
    // Pull request listing taken from the owner's service context.
    PullRequestListing listing = this.repositoryState.getServiceContext().getPullRequests();
    if(listing == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return listing;
    }
  }

  @Override
  public SettingsHolder getHolder() {
    // The same user info object, now returned as the settings holder.
    DiffOptions options = this.repositoryState.getServiceContext().getUserInfo();
    if(options == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return options;
    }
  }

  @Override
  public PathChangeListener getSession() {
    // Returns the listener given to the constructor; it is null-checked only there.
    return this.listener;
  }

  @Override
  public StashOptions getStashOptions() {
    // Unlike most getters here, the result is returned without a null check.
    return this.repository.getOwner().getServiceContext().getUserInfo().getFileOptions();
  }

  @Override
  public boolean isEnabled() {
    // Returns whether user info is set to ignore case.
    return this.repositoryState.getServiceContext().getUserInfo().isCaseIgnored();
  }

  @Override
  public Enablement getDiffSettings() {
    // User info is also returned as the Enablement.
    return this.repositoryState.getServiceContext().getUserInfo();
  }

  public ActionCallback getHost() {
    // The remote model's settings store is returned as the action callback.
    ActionCallback callback = this.repositoryState.getRemoteModel().getSettingsStore();
    if(callback == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return callback;
    }
  }

  public CompareViewProvider getLog() {
    // getLog, getIndex, getCache and getTree all return the same tree model object, each typed as
    // a different interface.
    IndexEditorFactory2 factory = this.repository.getTreeModel();
    if(factory == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return factory;
    }
  }

  public CompareViewFactory getIndex() {
    IndexEditorFactory2 factory = this.repository.getTreeModel();
    if(factory == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return factory;
    }
  }

  public FileOpener getCache() {
    IndexEditorFactory2 factory = this.repository.getTreeModel();
    if(factory == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return factory;
    }
  }

  public IndexEditorProvider getTree() {
    IndexEditorFactory2 factory = this.repository.getTreeModel();
    if(factory == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return factory;
    }
  }
}
