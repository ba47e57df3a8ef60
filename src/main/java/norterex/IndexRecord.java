/*
 * View of a StatusEntry3 under index-specific names. Each getter only forwards to a base-class
 * getter: the status to getType(), the conflict to getDetails(), the digest to getAttributes(),
 * and skip-worktree to isTracked(). areEqual() adds the skip-worktree comparison on top of the
 * base class's sameAs().
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index side of a file's status, a {@link StatusEntry3} under the names the status scan's
 * callers read it by: its change against HEAD, the conflict kind while unmerged, the
 * skip-worktree flag (the entry's second flag) and the digest of the index entry's attributes.
 */
public final class IndexRecord extends StatusEntry3 {

  public IndexRecord(@NotNull GitFileStatusType status, @Nullable ObjectId objectId, @Nullable FileMode mode, @Nullable ConflictStatus conflictStatus, boolean assumeUnchanged, boolean skipWorktree, @NotNull ContentDigest digest) {
    super(status, objectId, mode, conflictStatus, assumeUnchanged, skipWorktree, digest);
  }

  /** Whether both are null or hold the same status, object, mode, conflict, flags and digest. */
  public static boolean areEqual(@Nullable IndexRecord left, @Nullable IndexRecord right) {
    // When left is null, the result is whatever sameAs gives. Otherwise the skip-worktree flags
    // must match as well.
    return sameAs(left, right) && (left == null || left.isSkipWorktree() == right.isSkipWorktree());
  }

  @NotNull
  public GitFileStatusType getStatus() {
    return getType();
  }

  @Nullable
  public ConflictStatus getConflictStatus() {
    return getDetails();
  }

  @NotNull
  public ContentDigest getDigest() {
    return getAttributes();
  }

  public boolean isSkipWorktree() {
    return isTracked();
  }
}
