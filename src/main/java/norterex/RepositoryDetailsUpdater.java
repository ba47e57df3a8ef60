/*
 * Collects per-repository status for a FileActionHandler: the change flag, current branch, bare
 * flag, local and remote commit counts, and a tracked flag derived from the remote. Both refresh
 * overloads run three steps in order: updateAndNotify, updateState and notifyState. Each step
 * opens a repository through a RepositoryLayout and releases it in a finally block. An instance
 * registers with a TrackingStateCache and, after each cache change, reports the cached commit
 * counts of every state. Model progress events become change records for each repository they
 * carry.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RepositoryDetailsUpdater implements ModelListener, StateVisitor, StateLifecycleListener {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.repository.details");

  private final FileActionHandler listener;
  private final TrackingStateCache cache;

  /**
   * The repository is held only while tracking for the current branch is computed. The finally
   * block frees it even when the computation fails or is cancelled, and the counts are reported
   * only after release.
   */
  public static void updateState(File file, RepositoryLayout repositoryCache, FileActionHandler listener, CancelToken token) throws ProcessException {
    LocalRepository repo = repositoryCache.open(new FileRoot(file));

    BranchTracking branchTracking;
    try {
      branchTracking = BranchTracking.forCurrentBranch(repo, token);

    } finally {
      repositoryCache.release(repo);
    }

    notifyCounts(file, branchTracking, listener);
  }

  /**
   * The change flag, branch and bare flag are recorded before the file is added to the handler.
   */
  public static void updateAndNotify(File file, Enablement enablement, LocalRepository repo, FileActionHandler listener, CancelToken token) throws ProcessException {
    updateTracking(file, enablement, repo, listener, token);
    listener.addFile(file);
  }

  /**
   * A ProcessException from the remote query propagates, and then no tracked flag is set.
   */
  public static void notifyState(File file, @NotNull RepositoryLayout repositoryCache, RepositoryConfig config, FileActionHandler listener, CancelToken token) throws ProcessException {
    boolean tracked = hasUnpushedCommits(file, repositoryCache, config, token);
    listener.setTracked(file, tracked);
  }

  /**
   * Passes CancelToken.NONE to every step, so this overload cannot be stopped. The layout built
   * from repo is shared by the last two steps.
   */
  public static void refresh(@NotNull File file, @NotNull Enablement enablement, @NotNull LocalRepository repo, @NotNull FileActionHandler listener) throws ProcessException {
    updateAndNotify(file, enablement, repo, listener, CancelToken.NONE);

    RepositoryLayout repositoryCache = RepositoryLayout.fromRepository(repo);
    updateState(file, repositoryCache, listener, CancelToken.NONE);

    notifyState(file, repositoryCache, repo.getConfig(), listener, CancelToken.NONE);
  }

  /**
   * The same three updates as refresh, each stopped by the given token.
   */
  public static void refresh(@NotNull File file, @NotNull Enablement enablement, @NotNull LocalRepository repo, @NotNull FileActionHandler listener, @NotNull CancelToken token) throws ProcessException {
    updateAndNotify(file, enablement, repo, listener, token);

    RepositoryLayout repositoryCache = RepositoryLayout.fromRepository(repo);
    updateState(file, repositoryCache, listener, token);

    notifyState(file, repositoryCache, repo.getConfig(), listener, token);
  }

  public RepositoryDetailsUpdater(FileActionHandler listener, TrackingStateCache cache) {
    this.listener = listener;
    this.cache = cache;
    // Registers itself so that each afterChange of the cache replays all cached states through
    // visit.
    cache.addListener(this);
  }

  @Override
  /* StateLifecycleListener */
  public void beforeChange() {
  }

  @Override
  /* StateLifecycleListener */
  public void afterChange() {
    cache.forEachState(this);
  }

  public void notifyChangedState(File path, TrackingState entry) {
    notifyCounts(path, entry.getTracking(), listener);
  }

  @Override
    /* StateVisitor */
  public void visit(File file, Object entry) {
    // Entries from this cache must be TrackingState objects; any other type fails the cast.
    notifyChangedState(file, (TrackingState) entry);
  }

  @Override
    /* ModelListener */
  public void fireChanged(@NotNull RepositoryEvent event) {
  }

  public void fireNodeChanged(@NotNull ConfigurableItem event) {
  }

  @Override
    /* ModelListener */
  public void fireEvent(@NotNull NodeWithItems message) {
  }

  @Override
    /* ModelListener */
  public void fireProgress(@NotNull RepositoryEvent event, @NotNull EventContext context) {

    // Iterates a HashSet copy, so repositories that are equal are reported once.
    for (Repository3 repository : new HashSet<Repository3>(event.getRepositories())) {
      TrackedItem changes = (TrackedItem) event.get(repository.getContext());
      // Repositories for which the event holds no item are skipped.
      if (changes == null) {
        continue;
      }

      File location = changes.getFileInfo().getFile();

      RepositoryValidity kind = changes.getFileInfo().getValidity();
      LinkKind worktree = changes.getWorktreeStatus();
      LinkKind index = changes.getIndexStatus();
      // Modified when the root validity is set and is neither VALID nor BARE, when the index entry is
      // not TRACKED, or when the worktree or index has any link status.
      boolean modified = kind != null && kind != RepositoryValidity.VALID && kind != RepositoryValidity.BARE
        || changes.getIndexEntry() != FileStatus3.TRACKED
        || worktree != LinkKind.NONE || index != LinkKind.NONE;

      RefName branch = repository.getHead();
      // When getHead returns null, the branch is reported as an empty string rather than null.
      listener.recordChange(location, modified, branch != null ? branch.getShortName() : "", kind == RepositoryValidity.BARE);
    }
  }

  @Override
    /* ModelListener */
  public void fireSubEvent(NodeData data) {
    fireNodeChanged((TrackedItem) data);
  }

  private static void updateTracking(File file, Enablement enablement, LocalRepository repo, FileActionHandler listener, CancelToken token) throws ProcessException {
    // directRequest is false here, so the top-level root skips the early return and is always
    // scanned. The handler receives the negation of the result as its change flag.
    boolean upToDate = isUpToDate(new FileRoot(file), false, enablement, RepositoryLayout.fromRepository(repo), token);
    LocalRepository2 gitRepository = repo.getValidRepository();

    RefName branch = gitRepository.getCurrentBranch();
    boolean bare = gitRepository.isBare();

    listener.recordChange(file, !upToDate, branch != null ? branch.getShortName() : "", bare);
  }

  /**
   * With null tracking, both counts are 0 and the branch name is null.
   */
  private static void notifyCounts(@NotNull File file, BranchTracking tracking, @NotNull FileActionHandler listener) {
    listener.reportLine(file, tracking != null ? tracking.getLocalCommits().size() : 0, tracking != null ? tracking.getRemoteCommits().size() : 0, tracking != null ? tracking.getLocalRef().getShortName() : null);
  }

  /**
   * Each level opens its own repository from the cache and releases it in finally, including on
   * early returns. The method recurses into every scanned path with directRequest true and returns
   * false on the first mismatch.
   */
  private static boolean isUpToDate(@NotNull RepositoryFileMapper root, boolean directRequest, Enablement enablement, @NotNull RepositoryLayout cache, @NotNull CancelToken token) throws ProcessException {
    LocalRepository repository = cache.open(root);
    try {
      if (directRequest && !repository.isBare()) {
        return true;
      }

      LocalRepository2 gitRepository = repository.getValidRepository();
      List changes = repository.createDiffCommand().listStatus(false, enablement.isEnabled(), token);
      StatusMap paths = StatusMap.scan(RepoContext.fromRepository(gitRepository), false, repository.getPathProvider());

      Set<FilePath> scannedPaths = paths.getPaths();
      // Example: if the status lists a.txt and b.txt but the scan holds only a.txt, the root is
      // not up to date.
      if (!scannedPaths.containsAll(changes)) {
        return false;
      }

      for (FilePath change : scannedPaths) {
        if (!isUpToDate(FileRoot.create(root, change), true, enablement, cache, token)) {
          return false;
        }
      }

    } finally {
      cache.release(repository);
    }

    return true;
  }

  private static boolean hasUnpushedCommits(File file, @NotNull RepositoryLayout repositoryCache, RepositoryConfig config, CancelToken token) throws ProcessException {
    FileRoot root = new FileRoot(file);
    LocalRepository repo = repositoryCache.open(root);

    RefName remoteBranch;
    try {
      LocalRepository2 handle = repo.getValidRepository();
      if (LocalRepository.isRepositoryUsable(handle, repo.getPathProvider())) {
        return false;
      }

      RefName trackedBranch = handle.getCurrentBranch();
      if (trackedBranch == null) {
        return false;
      }

      // Without a remote upstream, a remote is chosen: the only remote when exactly one exists,
      // otherwise the first one marked as origin. For branch main and origin, the candidate is
      // main on origin, and it must appear among the repository's remote branches.
      RefName upstream = RepositoryConfig2.getUpstream(trackedBranch, repo);
      if (upstream == null || !upstream.isRemoteBranch()) {
        List<RemoteEntry3> remotes = RepositoryConfig2.load(handle, repo.getPathProvider()).getRemotes();
        RemoteIdentity2 remote;
        if (remotes.size() == 1) {
          remote = remotes.get(0);
        } else {
          remote = null;
          for (RemoteEntry3 entry : remotes) {
            if (entry.isOrigin()) {
              remote = entry;
              break;
            }
          }
        }

        if (remote == null) {
          return false;
        }

        remoteBranch = RefName.remote(remote.getName(), trackedBranch.getBranchName());
        if (!GitBranchListing.remoteBranches(handle).contains(remoteBranch)) {
          return false;
        }

      } else {
        remoteBranch = upstream;
      }

      // Remotes with background fetch turned off are never queried.
      if (!BackgroundFetch.isBackgroundFetchEnabled(remoteBranch.getRemoteOrThrow(), handle.getConfig())) {
        return false;
      }

    } finally {
      // The repository is released before the network query and reopened afterwards, so it is not
      // held during ls-remote.
      repositoryCache.release(repo);
    }

    // Resolves the branch on the remote and logs all output. A null result is logged as a warning
    // and yields false.
    RevisionId lsRemoteCommit = new LsRemoteCommand(file, config.getExecutor(), repo.getPathProvider()).resolveRef(remoteBranch.getRemoteOrThrow(), RefName.branch(remoteBranch.getBranchName()), OutputListener.LOG_ALL, token);
    if (lsRemoteCommit == null) {
      log.warn("Could not determined remote commit for '" + remoteBranch + "'.");
      return false;
    }

    repo = repositoryCache.open(root);
    try {
      // True when the remote commit is missing locally, or when it exists but shares no merge base
      // with the remote branch.
      return !repo.getValidRepository().hasCommit(lsRemoteCommit) || !MergeBaseWalker.hasMergeBase(remoteBranch, new ObjectIdAdapter(lsRemoteCommit), repo.getValidRepository(), token);
    } finally {
      repositoryCache.release(repo);
    }
  }

}
