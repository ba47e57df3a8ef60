/*
 * Runs one background pass over the managed Git repositories, deciding for each whether it is due
 * for a remote poll or a full fetch from timestamps kept by the file state store, then polls and
 * fetches in that order. Work happens only when the refresh policy allows it and the operation
 * tracker grants a background slot, and that slot is released however the pass ends. The
 * `pollPending` flag is read and reset under the instance lock and, while set, makes every
 * repository look overdue. The constructor schedules a connection check task and registers a
 * listener on the password store before the first pass runs.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BackgroundFetcher
{
  private static final @NotNull Logger2 logger = LoggerFactory.getLogger("norterex.repository.backgroundFetch");
  /**
   * Config values are in seconds and are scaled to milliseconds here; the default 30 gives 30000
   * ms after process start before any fetch is allowed.
   */
  private final static int initialDelayMillis = 1000 * ConfigReader.getInt("repositories.background.fetch.initialDelay", 0, Integer.MAX_VALUE, 30);
  private final static int pollDelayMillis = 1000 * ConfigReader.getInt("repositories.background.poll.delay", 0, Integer.MAX_VALUE, 300);
  private final static int fetchDelayMillis = 1000 * ConfigReader.getInt("repositories.background.fetch.delay", 0, Integer.MAX_VALUE, 3600);

  private final @NotNull RepositoryManager repositories;
  private final @NotNull FileActionHandler stateStore;
  private final @NotNull PooledRepositoryOpener repositoryContext;
  private final @NotNull OperationTracker semaphore;
  private final @NotNull PanelSupplier progressMonitors;
  private final @NotNull MessageHost filter;
  private final @NotNull RefreshGate policy;
  /**
   * Set after the connection check task is scheduled; the fetch rule compares it with
   * `initialDelayMillis` to hold back fetches right after start.
   */
  private final long startTime;
  private final @NotNull RepositoryBackgroundTask fetchState;
  /**
   * Package-visible and guarded by `this`; when true, the next pass treats every repository's last
   * poll and fetch times as zero.
   */
  boolean pollPending;

  public static void start(@NotNull RepositoryManager repositories, @NotNull FileActionHandler stateStore, @NotNull RefreshGate policy, @NotNull MasterPasswordStore passwordStore, @NotNull PooledRepositoryOpener repositoryContext, @NotNull OperationTracker semaphore, @NotNull PanelSupplier progressMonitors, @NotNull MessageHost filter, @NotNull Config2 config)
  {
    new BackgroundFetcher(repositories, stateStore, repositoryContext, semaphore, progressMonitors, filter, policy, passwordStore, config).run();
  }

  private BackgroundFetcher(@NotNull RepositoryManager repositories, @NotNull FileActionHandler stateStore, @NotNull PooledRepositoryOpener repositoryContext, @NotNull OperationTracker semaphore, @NotNull PanelSupplier progressMonitors, @NotNull MessageHost filter, @NotNull RefreshGate policy, @NotNull MasterPasswordStore passwordStore, @NotNull Config2 config)
  {
    this.repositories = repositories;
    this.stateStore = stateStore;
    this.repositoryContext = repositoryContext;
    this.semaphore = semaphore;
    this.progressMonitors = progressMonitors;
    this.filter = filter;
    this.policy = policy;
    fetchState = new RepositoryBackgroundTask();
    // The check period is a tenth of the shorter of the poll and fetch delays, capped at 10 s: the
    // defaults 300000 and 3600000 ms give min(10000, 30000) = 10000 ms, while a 20 s poll delay
    // gives 2000 ms.
    new ConnectionCheckTask(this, Math.min(10000, Math.min(pollDelayMillis, fetchDelayMillis) / 10), true, config).schedule();
    startTime = System.currentTimeMillis();
    passwordStore.addListener(new ConnectionChangeListener(this));
  }

  final void run()
  {
    boolean backgroundAllowed = policy.isBackgroundAllowed();
    boolean repositoryOpen = policy.isRepositoryOpen();

    if (!backgroundAllowed)
    {
      logger.debug("disabled");
      return;
    }

    // A non-null result means the slot was refused, so the method returns before the try block and
    // `endBackground` is not called for a slot it never took.
    String errMsg = semaphore.tryBegin();
    if (errMsg != null)
    {
      logger.debug("semaphore: " + errMsg);
      return;
    }

    try
    {
      long currentTime = System.currentTimeMillis();
      List<File> pollFiles = new ArrayList<File>();
      List<File> fetchFiles = new ArrayList<File>();

      // Only selected repositories can be fetched, while pinned ones are polled even when not
      // selected.
      Set<Repository4> selected = BackgroundRefresher.selectRepositories(repositories, filter);

      // Sorting fixes the order in which repositories are polled and fetched within a pass.
      Collection<Repository4> allProjects = CollectionSorter.sorted(repositories.getRepositories(), RepositoryEntryComparator.INSTANCE);
      for (Repository4 repo : allProjects)
      {
        if (!repo.isGit())
        {
          continue;
        }

        boolean isSelected = selected.contains(repo);

        // The bare `true` argument is passed as is; the result must be non-null or the pass fails
        // here.
        FileAttributes stat = Preconditions.checkNotNull(stateStore.getFileInfo(repo.getAbsoluteDirectory(), true));

        long lastPoll, lastFetch;
        synchronized (this)
        {
          if (pollPending)
          {
            // With zero times, `0 + pollDelayMillis < currentTime` holds for any wall-clock time,
            // so every selected or pinned repository is polled and, if eligible, fetched.
            lastPoll = 0;
            lastFetch = 0;
          }
          else
          {
            lastPoll = stat.getModifiedTime();
            lastFetch = stat.getCreatedTime();
          }
        }

        if (logger.isDebugEnabled())
        {
          logger.debug("Repository: " + (isSelected ? '*' : ' ') + repo);
          logger.debug("Last remote poll: " + new Date(lastPoll));
          logger.debug("Last remote fetch: " + new Date(lastFetch));
        }

        // A fetch needs all five conditions: selected, not pinned, repository open, initial delay
        // elapsed and the fetch delay passed since the last fetch. Every fetch candidate is also
        // queued for a poll, so the poll runs first for it.
        if (isSelected && !repo.isPinned() && repositoryOpen && startTime + initialDelayMillis <= currentTime && lastFetch + fetchDelayMillis < currentTime)
        {
          fetchFiles.add(repo.getAbsoluteDirectory());
          pollFiles.add(repo.getAbsoluteDirectory());
        }
        else
        {
          if ((repo.isPinned() || isSelected) && lastPoll + pollDelayMillis < currentTime)
          {
            pollFiles.add(repo.getAbsoluteDirectory());
          }
        }
      }

      synchronized (this)
      {
        // Reset only after every repository's decision is made, so the forced pass above applies
        // to the whole list.
        pollPending = false;
      }

      Set<File> containsLinkedWorktrees = new HashSet<File>();
      if (pollFiles.size() > 0)
      {
        logger.info("Running background poll: " + pollFiles);
        // A false result means the pass was interrupted by a busy tracker, a policy change or
        // cancellation, so fetching is skipped and only the finally block runs.
        if (!pollRepositories(pollFiles, containsLinkedWorktrees))
        {
          return;
        }
      }

      // Candidates dropped here get `refreshFile` instead of being fetched; only files the poll
      // added to `containsLinkedWorktrees` reach `fetchRepositories`.
      Iterator<File> iterator = fetchFiles.iterator();
      while (iterator.hasNext())
      {
        File file = iterator.next();
        if (!containsLinkedWorktrees.contains(file))
        {
          // Only repositories marked by the poll are fetched
          stateStore.refreshFile(file);
          iterator.remove();
        }
      }

      if (fetchFiles.size() > 0)
      {
        logger.info("Running background fetch: " + fetchFiles);
        fetchRepositories(fetchFiles);
      }
    }
    finally
    {
      semaphore.endBackground();
    }
  }

  /**
   * Returns false as soon as the tracker is busy, background work is disallowed or cancellation is
   * requested, leaving later files unpolled. Files whose state after polling reports `isLink` are
   * added to `containsLinkedWorktrees`.
   */
  private boolean pollRepositories(@NotNull Collection<File> files, @NotNull Set<File> containsLinkedWorktrees)
  {
    for (File f : files)
    {
      if (semaphore.isBusy())
      {
        return false;
      }
      if (!policy.isBackgroundAllowed())
      {
        return false;
      }

      if (fetchState.isCancelRequested())
      {
        return false;
      }

      // Each file is locked and counted as a pending command for the duration of its poll; the
      // outer finally undoes both even when the inner block throws.
      stateStore.setLocked(f, true);
      fetchState.adjustPendingCommands(true);
      try
      {
        try
        {
          RepositoryConfig cfg = progressMonitors.getModel();
          RepositoryLayout info = RepositoryLayout.create(repositoryContext, cfg);
          RepositoryDetailsUpdater.updateState(f, info,  stateStore, fetchState.getCancellation());

          RepositoryDetailsUpdater.notifyState(f, info, cfg, stateStore, fetchState.getCancellation());

          FileAttributes stat = stateStore.getFileInfo(f, false);
          if (Preconditions.checkNotNull(stat).isLink())
          {
            containsLinkedWorktrees.add(f);
          }
        }
        catch (ProcessException e)
        {
          // A failed poll is logged and the loop moves on to the next file; other exceptions leave
          // the loop after the finally blocks run.
          logger.error(e.getMessage(), e);
        }
        finally
        {
          // Runs after a success or a `ProcessException` alike, before the pending count is
          // lowered and the lock released.
          stateStore.removeFile(f);
        }
      }
      finally
      {
        fetchState.adjustPendingCommands(false);
        stateStore.setLocked(f, false);
      }
    }

    return true;
  }

  /**
   * Stops quietly on the same conditions as polling, and also when no repository is open. A
   * `ProcessException` for one file is logged and the remaining files are still fetched.
   */
  private void fetchRepositories(@NotNull Collection<File> files)
  {
    for (File f : files)
    {
      if (semaphore.isBusy())
      {
        return;
      }

      boolean backgroundAllowed = policy.isBackgroundAllowed();
      boolean repositoryOpen = policy.isRepositoryOpen();
      if (!backgroundAllowed || !repositoryOpen)
      {
        return;
      }

      if (fetchState.isCancelRequested())
      {
        return;
      }

      stateStore.setLocked(f, true);

      try
      {
        FileRoot repositoryVFS = new FileRoot(f);
        // Fetches the repository together with its submodules, then reopens it so the tracking
        // state is recomputed from the fetched data.
        BackgroundFetch.fetchRepositoryAndSubmodules(repositoryVFS, true, true, RepositoryLayout.create(repositoryContext, progressMonitors.getModel()), stateStore);

        LocalRepository handle = repositoryContext.open(new FileRoot(f));
        try
        {
          RepositoryDetailsUpdater.updateState(f, RepositoryLayout.fromRepository(handle), stateStore, fetchState.getCancellation());
        }
        finally
        {
          // The handle is closed and the file state refreshed even if updating the state throws.
          handle.close();
          stateStore.refreshFile(f);
        }
      }
      catch (ProcessException e)
      {
        logger.error("Failed to update repository tracking state for " + f + ": " + e.getMessage());
      }
      finally
      {
        stateStore.setLocked(f, false);
      }
    }
  }
}
