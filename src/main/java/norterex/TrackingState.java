/*
 * Holds one repository's computed tracking beside the three modification times it was based on, so
 * that a caller can compare them with the current times and recompute when any of them differs.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The cached tracking of one repository with the modification times of HEAD, FETCH_HEAD and the
 * newest ref file it was computed from; a change of any of them calls for a new computation.
 */
final class TrackingState {
  /**
   * Null before setTracking is first called, as well as when there is no tracking.
   */
  @Nullable
  private BranchTracking tracking;
  /**
   * All three times are 0 until their setters run, so a state that was never filled holds 0 for
   * each.
   */
  private long headModified;
  private long fetchHeadModified;
  private long refsModified;

  /**
   * The tracking of the current branch; null where there is none, e.g. for a non-bare repository.
   */
  @Nullable
  public BranchTracking getTracking() {
    return tracking;
  }

  public void setTracking(@Nullable BranchTracking tracking) {
    this.tracking = tracking;
  }

  public long getHeadModified() {
    return headModified;
  }

  public void setHeadModified(long headModified) {
    this.headModified = headModified;
  }

  public long getFetchHeadModified() {
    return fetchHeadModified;
  }

  public void setFetchHeadModified(long fetchHeadModified) {
    this.fetchHeadModified = fetchHeadModified;
  }

  public long getRefsModified() {
    return refsModified;
  }

  public void setRefsModified(long refsModified) {
    this.refsModified = refsModified;
  }
}
