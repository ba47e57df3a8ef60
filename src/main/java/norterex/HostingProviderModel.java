/*
 * Tracks which pull-request handler applies to the current repository and drives background
 * loading of its pull requests and comments. Each repository file gets two serial task queues, one
 * for pull-request loads and one for comment loads. load creates them lazily on the SWT thread,
 * and clearCaches cancels and drops them. updateState recomputes the configured and remote-ref
 * flags from the handlers, while running tasks set the fetching flag, status message, message and
 * truncation flags that feed getIcon and getTooltip. Setters write under the instance monitor and
 * notify listeners only after releasing it.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingProviderModel implements ResetListener {
  /**
   * Registers with the ref graph model and posts the settings listener under the hosting-providers
   * preference key, so this instance is reachable from both before the constructor returns; the
   * fields they use are assigned first.
   */
  protected HostingProviderModel(@NotNull List<? extends PullRequestHandler> hostingProviders, @NotNull RepositoryContext4 settings, @NotNull RefGraphModel repositoryModel) {

    pullRequestLoads = new HashMap<File, TaskQueue>();
    commentLoads = new HashMap<File, TaskQueue>();
    changeEvents = new ChangeNotifier();
    refreshEvents = new ChangeNotifier();

    this.hostingProviders = hostingProviders;
    this.settings = settings;

    repositoryModel.addListener(new ProviderConfigListener(this));

    settingsListener = new ProviderSettingsListener(this, hostingProviders);
    settings.getEventBus().post("settings.preferences.hostingProviders", settingsListener);
  }

  /**
   * Set only by updateState: true when hosting providers are enabled in settings and some handler
   * is visible for the current repository.
   */
  @Override
  public final boolean isConfigured() {
    return configured;
  }

  @Override
  public final void addChangeListener(@NotNull ChangeListener<ResetListener> listener) {
    changeEvents.add(listener);
  }

  /**
   * Reacts only when the changed repository has the same root as the current one, and then queues
   * a concurrent pull-request load without forcing a refresh.
   */
  @Override
  public void onRepositoryChanged(@NotNull RepositoryFileMapper repository) {
    BranchContext currentRepository = getRepository();
    if (currentRepository != null && FileRoot.equalRoots(new FileRoot(repository.getFile()), new FileRoot(currentRepository.getFile()))) {
      refreshFor(true, false);
    }
  }

  @Nullable protected final synchronized PullRequestHandler getProvider() {
    return currentProvider;
  }

  /**
   * Re-posts the settings listener to the event bus, then cancels and forgets every queue so the
   * next load builds new ones.
   */
  public final void reload() {
    settings.getEventBus().post(settingsListener);
    clearCaches();
  }

  /**
   * True when at least one handler accepted the current repository's config during the last
   * updateState.
   */
  public final boolean isReady() {
    return hasRemoteRefs;
  }

  public final void addRefreshListener(@NotNull ChangeListener<ResetListener> listener) {
    refreshEvents.add(listener);
  }

  /**
   * A repository counts as cached once load has created its queues; clearCaches removes that mark.
   */
  final synchronized boolean hasCache(@NotNull BranchContext branchInfo) {
    File file = branchInfo.getFile();
    return commentLoads.containsKey(file) || commentLoads.containsKey(file);
  }

  final void load(@NotNull BranchContext branchInfo,
                  final boolean pullRequests,
                  final boolean concurrent,
                  final boolean refresh) {

    // Queues are created and the handler chosen only on the SWT thread, as checked here.
    SwtThreads.checkSwtThread();

    final File file = branchInfo.getFile();

    // Both queues for the file are created together under the lock; hasCache and the enqueue calls
    // below rely on their presence.
    synchronized (this) {
      {
        TaskQueue loads = pullRequestLoads.get(file);
        if (loads == null) {
          loads = new SerialTaskQueue(settings.getRepositoryModel());
          pullRequestLoads.put(file, loads);
        }
      }
      {
        TaskQueue loads = commentLoads.get(file);
        if (loads == null) {
          loads = new SerialTaskQueue(settings.getRepositoryModel());
          commentLoads.put(file, loads);
        }
      }
    }

    // When the last updateState found no visible handler, each handler is passed to the subclass's
    // loadProvider instead of a fetch being queued.
    if (!configured) {

      for (final PullRequestHandler handler : hostingProviders) {
        loadProvider(branchInfo, handler);
      }
      return;
    }

    // The first visible handler in list order wins and becomes the current provider; null when
    // none is visible.
    PullRequestHandler handler = null;
    for (final PullRequestHandler candidate : hostingProviders) {
      if (candidate.isVisible(branchInfo, settings)) {
        handler = candidate;
        break;
      }
    }
    synchronized (this) {
      currentProvider = handler;
    }
    // Configured, yet no handler is visible at this moment: same fallback as the unconfigured
    // case.
    if (handler == null) {
      for (final PullRequestHandler candidate : hostingProviders) {
        loadProvider(branchInfo, candidate);
      }
      return;
    }

    // The loader is built without a filter, and the refresh flag becomes the task's requireReady,
    // so a refresh load is skipped when isLoadingAllowed returns false.
    CommentFetcher fetcher = createLoader(branchInfo, concurrent, null, handler, settings);
    QueuedTask task = new ProviderCommentsTask(this, refresh, fetcher);
    // Pull-request loads set the fetching flag before queuing, and the task clears it in its
    // finally block; comment loads use the second queue and leave the flag alone.
    if (pullRequests) {
      setFetching(true);
      pullRequestLoads.get(file).enqueue(task);
    } else {
      commentLoads.get(file).enqueue(task);
    }
  }

  /**
   * Runs the fetcher synchronously on the calling thread after cancelling pending pull-request
   * loads for the branch. Progress text is discarded, and a Cancellation is rethrown as
   * ConfigurationException.
   */
  final void runLoader(BranchContext branchInfo, @NotNull CommentFetcher loader) {
    File file = branchInfo.getFile();
    synchronized (this) {
      TaskQueue loads = pullRequestLoads.get(file);
      if (loads != null) {
        loads.cancelAll();
      }
    }
    try {
      loader.fetchComments(TextSink.NONE, CancelToken.NONE);
    } catch (Cancellation e) {
      throw new ConfigurationException(e);
    }
  }

  protected abstract boolean accepts(final PullRequestHandler provider);

  protected abstract BranchContext getRepository();

  protected abstract CommentFetcher createLoader(final BranchContext branchInfo,
                                                 boolean concurrent,
                                                 Set filter,
                                                 PullRequestHandler provider,
                                                 RepositoryContext4 settings);

  protected abstract void loadProvider(final BranchContext repositoryInfo, final PullRequestHandler provider);

  /**
   * Cancels every queued task in both maps before clearing them, so hasCache then reports false
   * and the next load builds new queues.
   */
  protected final synchronized void clearCaches() {
    for (File file : commentLoads.keySet()) {
      TaskQueue loads = commentLoads.get(file);
      loads.cancelAll();
    }
    commentLoads.clear();
    for (File file : pullRequestLoads.keySet()) {
      TaskQueue loads = pullRequestLoads.get(file);
      loads.cancelAll();
    }
    pullRequestLoads.clear();
  }

  protected abstract boolean isLoadingAllowed();

  private final Map<File, TaskQueue> pullRequestLoads;
  private final Map<File, TaskQueue> commentLoads;
  /**
   * Fired only by updateState, when the configured or remote-ref flag changes.
   */
  private final ChangeNotifier changeEvents;
  /**
   * Fired by every status setter and by updateState; the sync controller listens here.
   */
  private final ChangeNotifier refreshEvents;
  private final List<? extends PullRequestHandler> hostingProviders;
  private final RepositoryContext4 settings;
  private final PathsChangeListener settingsListener;
  /**
   * Handler chosen by the last load that got past the configured check; read under the lock by
   * getProvider, getIcon and getTooltip.
   */
  private PullRequestHandler currentProvider;
  private boolean configured;
  private boolean hasRemoteRefs;
  private boolean fetching;
  /**
   * Progress text from a running fetch; it outranks message in the tooltip.
   */
  @Nullable private String statusMessage;
  private boolean pullRequestsTruncated;
  private boolean commentsTruncated;
  /**
   * When non-null, selects the failure icon variant and becomes the tooltip unless a status
   * message is set.
   */
  @Nullable private String message;

  final void setFetching(boolean fetching) {
    synchronized(this) {
      this.fetching = fetching;
    }
    fireChanged();
  }

  final void setStatusMessage(@Nullable String message) {
    synchronized(this) {
      statusMessage = message;
    }
    fireChanged();
  }

  /**
   * Does nothing when there is no current repository; otherwise always a pull-request load.
   */
  final void refreshFor(boolean concurrent, boolean refresh) {
    BranchContext branchInfo = getRepository();
    if (branchInfo == null) {
      return;
    }
    load(branchInfo, true, concurrent, refresh);
  }

  @Nullable
  synchronized Image getIcon() {
    IconSet status = this.currentProvider != null ? this.currentProvider.getStatus() : null;
    if (isConfigured() || isReady()) {
      if (message != null) {
        return status != null ? status.getHoverImage() : GitAppIcons.getSmallBitbucketFailureIcon();
      } else if (pullRequestsTruncated || commentsTruncated) {
        return status != null ? status.getDisabledImage() : GitAppIcons.getSmallBitbucketWarningIcon();
      } else {
        return status != null ? status.getNormalImage() : GitAppIcons.getSmallBitbucketRefreshIcon();
      }
    } else {
      return status != null ? status.getNormalImage() : GitAppIcons.getSmallBitbucketRefreshIcon();
    }
  }

  @NotNull
  synchronized String getTooltip() {
    if (isConfigured() || isReady()) {
      if (statusMessage != null) {
        return statusMessage;
      } else if (message != null) {
        return message;
      } else if (pullRequestsTruncated) {
        return "Not all pull requests have been read. Consider to increase the page limit in norterex.properties.";
      } else if (commentsTruncated) {
        return "Not all comments have been read. Consider to increase the page limit in norterex.properties.";
      } else if (!isConfigured()) {
        return "Hosting provider is not configured for the current repository. Go to the Preferences to add a configuration.";
      } else {
        return "Refresh information" + (this.currentProvider != null ? " from " + this.currentProvider.getName() : "") + ".";
      }
    } else {
      return "Refresh information" + (this.currentProvider != null ? " from " + this.currentProvider.getName() : "") + ".";
    }
  }

  synchronized boolean isFetching() {
    return fetching;
  }

  /**
   * The argument order puts the comments flag before the pull-request flag, the reverse of the
   * field assignments below.
   */
  public void setMessage(@Nullable String text, boolean commentsTruncated, boolean pullRequestsTruncated) {
    synchronized(this) {
      message = text;
      this.pullRequestsTruncated = pullRequestsTruncated;
      this.commentsTruncated = commentsTruncated;
    }
    fireChanged();
  }

  /**
   * configured needs the enable flag from settings, a current repository and at least one visible
   * handler.
   */
  void updateState() {
    BranchContext branchInfo = getRepository();
    boolean configured = settings.getLogger().isEnableHostingProvider() && branchInfo != null;
    if (configured) {
      configured = false;
      for (PullRequestHandler handler : hostingProviders) {
        if (handler.isVisible(branchInfo, settings)) {
          configured = true;
          break;
        }
      }
    }
    boolean hasRemoteRefs = false;
    if (branchInfo != null) {
      // ORs every handler's accepts result without stopping early, so a single accepting handler
      // sets the flag.
      for (final PullRequestHandler handler : hostingProviders) {
        hasRemoteRefs |= handler.accepts(branchInfo.getConfig());
      }
    }
    // Listeners fire only when a flag actually changed. Example: configured goes from false to
    // true with hasRemoteRefs unchanged, so both notifiers fire once.
    if (configured == this.configured && hasRemoteRefs == this.hasRemoteRefs) {
      return;
    }
    this.configured = configured;
    this.hasRemoteRefs = hasRemoteRefs;
    changeEvents.fire(this);
    refreshEvents.fire(this);
  }

  /**
   * Only refreshEvents; changeEvents are kept for configuration flips in updateState.
   */
  private void fireChanged() {
    refreshEvents.fire(this);
  }
}
