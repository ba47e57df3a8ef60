/*
 * Holds one immutable snapshot of a repository's branch situation: the head mapper, local and
 * remote branch entries, a tracking BranchIndex, head refs, tag refs, notes, errors and flags for
 * in-progress operations such as merging or rebasing. The constructor enforces two invariants and
 * precomputes whether any branch is remote and whether any is not. Most queries are size tests or
 * go through singleOrNull, which gives an element only when a list holds exactly one; the require
 * methods turn a null into an IllegalStateException.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class BranchState2 {

  /**
   * Two invariants are checked: a non-empty branch list needs a head, and a head needs
   * branchNames; for example, one branch with a null head fails the first check. Lists are kept as
   * given, and their getters hand out read-only views of them.
   */
  public BranchState2(RepositoryFileMapper head, boolean detached, @NotNull List branches,
      ViewContext branchNames, @NotNull BranchIndex trackingIndex, @NotNull List remoteBranches,
      @NotNull List headRefs, @NotNull List tagRefs, @NotNull List notes, @NotNull List errors,
      boolean merging, boolean rebasing, boolean cherryPicking, boolean reverting, boolean bisecting,
      boolean applyingPatch, boolean filtering, boolean dirty) {
    this.filtering = filtering;
    this.dirty = dirty;
    Preconditions.check(branches.size() == 0 || head != null);
    Preconditions.check(head == null || branchNames != null);
    this.detached = detached;
    this.head = head;
    this.branches = branches;
    this.branchNames = branchNames;
    this.trackingIndex = trackingIndex;
    this.remoteBranches = remoteBranches;
    this.headRefs = headRefs;
    this.tagRefs = tagRefs;
    this.notes = notes;
    this.errors = errors;
    this.merging = merging;
    this.rebasing = rebasing;
    this.cherryPicking = cherryPicking;
    this.reverting = reverting;
    this.bisecting = bisecting;
    this.applyingPatch = applyingPatch;
    // Each branch sets one of the two flags: a remote branch sets hasCurrent, any other sets
    // hasOther. One remote and one local branch set both; an empty list leaves both false.
    boolean hasCurrent = false;
    boolean hasOther = false;
    for (Object branch : branches) {
      CommitLogEntry branchRef = (CommitLogEntry) branch;
      boolean remoteBranch = branchRef.getRef().isRemoteBranch();
      hasCurrent |= remoteBranch;
      hasOther |= !remoteBranch;
    }
    this.hasCurrent = hasCurrent;
    this.hasOther = hasOther;
  }

  public RepositoryFileMapper getHead() {
    return head;
  }

  @NotNull
  public RepositoryFileMapper requireHead() {
    // Throws when no head was given, which is the case for EMPTY.
    RepositoryFileMapper head = this.head;
    if (head == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return head;
  }

  @NotNull
  public ViewContext getBranchNames() {
    // By the constructor's second check, this only throws when head is null too.
    ViewContext branchNames = this.branchNames;
    if (branchNames == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return branchNames;
  }

  public boolean hasSingleBranch() {
    return branches.size() == 1;
  }

  public CommitLogEntry getSingleBranch() {
    return (CommitLogEntry) singleOrNull(branches);
  }

  @NotNull
  public CommitLogEntry requireSingleBranch() {
    // getSingleBranch is null for zero or several branches, so this is meant for states where
    // hasSingleBranch holds.
    CommitLogEntry entry = Preconditions.check(getSingleBranch());
    if (entry == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return entry;
  }

  public List getBranches() {
    return Collections.unmodifiableList(branches);
  }

  @NotNull
  public BranchIndex getTrackingIndex() {
    BranchIndex trackingIndex = this.trackingIndex;
    if (trackingIndex == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return trackingIndex;
  }

  public boolean hasOtherBranches() {
    return hasOther;
  }

  public boolean hasBranches() {
    return branches.size() > 0;
  }

  public boolean hasCurrentBranch() {
    return hasCurrent;
  }

  public boolean hasSingleRemote() {
    return remoteBranches.size() == 1;
  }

  public CommitLogEntry getSingleRemote() {
    return (CommitLogEntry) singleOrNull(remoteBranches);
  }

  @NotNull
  public CommitLogEntry requireSingleRemote() {
    CommitLogEntry entry = Preconditions.check(getSingleRemote());
    if (entry == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return entry;
  }

  public List getRemoteBranches() {
    return Collections.unmodifiableList(remoteBranches);
  }

  public boolean hasRemoteBranches() {
    return remoteBranches.size() > 0;
  }

  /**
   * A single head ref takes precedence over remoteRef, but becomes null if its kind is not
   * allowed; for example, one local head ref with allowLocal false gives null even when remoteRef
   * is non-null. With zero or several head refs, remoteRef comes back unchanged.
   */
  public RemoteUrlEntry resolve(RemoteUrlEntry remoteRef, boolean allowLocal, boolean allowHttp) {
    RemoteUrlEntry repoRef = (RemoteUrlEntry) singleOrNull(headRefs);
    if (repoRef != null) {
      if (repoRef.isLocal() && !allowLocal) {
        return null;
      }
      if (repoRef.isHttp() && !allowHttp) {
        return null;
      }
      return repoRef;
    }
    return remoteRef;
  }

  public boolean hasHeadRefs() {
    return headRefs.size() > 0;
  }

  public boolean hasSingleTag() {
    return tagRefs.size() == 1;
  }

  public StashEntry getSingleTag() {
    return (StashEntry) singleOrNull(tagRefs);
  }

  public boolean hasNotes() {
    return notes.size() > 0;
  }

  public boolean hasSingleNote() {
    return notes.size() == 1;
  }

  public RefMarker getSingleNote() {
    return (RefMarker) singleOrNull(notes);
  }

  public RemoteUrlEntry getHeadRef() {
    return (RemoteUrlEntry) singleOrNull(headRefs);
  }

  /**
   * Stashes are read from tagRefs, the same list that backs hasSingleTag and getSingleTag.
   */
  public boolean hasStashes() {
    return tagRefs.size() > 0;
  }

  public List getStashes() {
    return Collections.unmodifiableList(tagRefs);
  }

  public boolean hasErrors() {
    return errors.size() > 0;
  }

  public boolean isDetached() {
    return detached;
  }

  public boolean isMerging() {
    return merging;
  }

  public boolean isRebasing() {
    return rebasing;
  }

  public boolean isCherryPicking() {
    return cherryPicking;
  }

  public boolean isReverting() {
    return reverting;
  }

  public boolean isBisecting() {
    return bisecting;
  }

  public boolean isApplyingPatch() {
    return applyingPatch;
  }

  public boolean isFiltering() {
    return filtering;
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Sizes 0 and 2 both give null; only size 1 gives the element.
   */
  private Object singleOrNull(List list) {
    return list.size() == 1 ? list.get(0) : null;
  }

  /**
   * Shared empty state with no head and no branchNames; the constructor checks pass because the
   * branch list is empty, while requireHead and getBranchNames throw on it.
   */
  public static final BranchState2 EMPTY = new BranchState2(null, false, Collections.emptyList(), null,
      new BranchIndex(Collections.emptyList()), Collections.emptyList(),
      Collections.emptyList(), Collections.emptyList(),
      Collections.emptyList(), Collections.emptyList(), false,
      false, false, false, false, false, false, false);

  private final RepositoryFileMapper head;
  private final boolean detached;
  private final List branches;
  private final ViewContext branchNames;
  private final BranchIndex trackingIndex;
  private final List remoteBranches;
  private final List headRefs;
  private final List tagRefs;
  private final List notes;
  private final List errors;
  private final boolean hasOther;
  private final boolean hasCurrent;
  private final boolean merging;
  private final boolean rebasing;
  private final boolean cherryPicking;
  private final boolean reverting;
  private final boolean bisecting;
  private final boolean applyingPatch;
  private final boolean filtering;
  private final boolean dirty;
}
