/*
 * Supplies tracking states for a TrackingStateCache; each state starts empty and is refreshed from
 * disk. writeFile compares the modification times of HEAD, FETCH_HEAD and the newest file under
 * refs with the times stored in the state. Tracking is recomputed only when one of them differs.
 * Tracking applies only to repositories that are VALID and have an entry in the refresher.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class TrackingStateProvider extends ProjectStateSource {

  private final TrackingStateCache cache;
  private final RepositoryOpener opener;

  public TrackingStateProvider(@NotNull StateContext context, @NotNull TrackingStateCache cache, @NotNull RepositoryOpener opener) {
    super(cache, context);
    this.cache = cache;
    this.opener = opener;
  }

  protected boolean isTrackingAvailable(Repository3 item, RepositoryRefresher refresher) {
    return item.getValidity() == RepositoryValidity.VALID && refresher.get(item.getContext()) != null;
  }

  protected TrackingState refreshTrackedFiles() {
    return new TrackingState();
  }

  protected void updateState(File file, TrackingState state, CancelToken token) throws ProcessException {

    long headModified = state.getHeadModified();
    long fetchHeadModified = state.getFetchHeadModified();
    long refsModified = state.getRefsModified();
    File admin = LocalRepository2.findAdminDir(file);
    // a repository still being cloned or initialized has no admin area: its state follows with it
    if (admin == null) {
      return;
    }

    // File.lastModified gives 0 for a missing file, so a missing FETCH_HEAD compares as 0.
    long head = new File(admin, "HEAD").lastModified();
    long fetchHead = new File(admin, "FETCH_HEAD").lastModified();
    long refs = getLastRefModified(admin);
    // Example: stored times 100, 200, 300 against current 100, 250, 300 differ at FETCH_HEAD, so
    // tracking is recomputed. Equal times skip all work.
    if (head != headModified || fetchHead != fetchHeadModified || refs != refsModified) {

      BranchTracking branchTracking;

      LocalRepository repository = opener.open(new FileRoot(file));
      try {
        if (repository.isBare()) {
          LocalRepository2 repo = repository.getValidRepository();
          long start = System.currentTimeMillis();
          branchTracking = BranchTracking.forCurrentBranch(repository, token);
          long duration = System.currentTimeMillis() - start;
          (duration >= 1000L ? LogLevel.INFO : LogLevel.DEBUG)
            .log(RepositoryRefresher.STATISTICS_LOG, "Evaluation of tracking state for " + repo.getLocation() + " took " + duration + "ms.");
        } else {
          branchTracking = null;
        }

      } finally {
        repository.close();
      }

      // The tracking and the three times are set together under the cache's lock, which its
      // synchronized getters also take, so a reader never sees new times paired with old tracking.
      synchronized (cache) {
        state.setTracking(branchTracking);

        state.setHeadModified(head);
        state.setFetchHeadModified(fetchHead);
        state.setRefsModified(refs);
      }
    }
  }

  private static long getLastRefModified(File admin) {
    List<File> files = FileUtil.listFiles(new File(admin, "refs"), true);
    // Keeps the newest time of all listed files; with no files listed, the result is 0.
    long refs = 0;
    for (File file : files) {
      refs = Math.max(refs, file.lastModified());
    }
    return refs;
  }

  @Override
  protected Object createDefaultState() {
    return refreshTrackedFiles();
  }

  @Override
  protected boolean isTracked(ResolvedItem2 item, FileBackedItem source) {
    return isTrackingAvailable((Repository3) item, (RepositoryRefresher) source);
  }

  @Override
  protected void writeFile(File file, Object state, CancelToken token) throws ProcessException {
    updateState(file, (TrackingState) state, token);
  }

}
