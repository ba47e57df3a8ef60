/*
 * A project state manager whose states are TrackingState objects, produced by a
 * TrackingStateProvider built from the given context and opener. Its lookups synchronize on the
 * cache itself, which is the same lock the provider holds while storing new tracking.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TrackingStateCache extends ProjectStateManager {

  private final StateContext cacheContext;
  private final RepositoryOpener lister;

  public TrackingStateCache(StateContext cacheContext, CompositeListener listener, Config2 loader, RepositoryOpener lister) {
    super(listener, loader);
    this.cacheContext = cacheContext;
    this.lister = lister;
  }

  @Override
  protected StateSource createSource() {
    return new TrackingStateProvider(cacheContext, this, lister);
  }

  public synchronized BranchTracking getState(Repository3 repository) {
    TrackingState trackingState = (TrackingState) getState((ResolvedItem2) repository);
    // Null when no state is stored for the repository or the state holds no tracking.
    return trackingState != null ? trackingState.getTracking() : null;
  }

  /**
   * True for the first repository whose head is a remote branch and whose tracking result has a
   * non-empty commit prefix while no remote commits are recorded. Repositories without tracking
   * are skipped.
   */
  public synchronized boolean hasChanges(@NotNull Set repositories) {
    for (Repository3 repository : (Set<Repository3>) repositories) {
      RefName branch = repository.getHead();
      if (branch != null && branch.isRemoteBranch()) {
        BranchTracking branchTracking = (BranchTracking) getState(repository);
        if (branchTracking == null) {
          continue;
        }

        BranchTrackingResult trackingResult = branchTracking.getTrackingResult();
        if (trackingResult != null && trackingResult.getCommitPrefix().size() > 0 && branchTracking.getRemoteCommits().isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

}
