package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index side of a file's status: its change against HEAD, the staged object and mode, the
 * conflict kind while unmerged, the assume-unchanged and skip-worktree flags, and the digest of
 * the index entry's attributes.
 */
public final class IndexRecord {

  @NotNull
  private final FileStatusType2 status;
  @Nullable
  private final ObjectId objectId;
  @Nullable
  private final FileMode mode;
  @Nullable
  private final ConflictStatus conflictStatus;
  private final boolean assumeUnchanged;
  private final boolean skipWorktree;
  @NotNull
  private final FileInfo2 digest;

  public IndexRecord(@NotNull FileStatusType2 status, @Nullable ObjectId objectId, @Nullable FileMode mode, @Nullable ConflictStatus conflictStatus, boolean assumeUnchanged, boolean skipWorktree, @NotNull FileInfo2 digest) {
    this.status = status;
    this.objectId = objectId;
    this.mode = mode;
    this.conflictStatus = conflictStatus;
    this.assumeUnchanged = assumeUnchanged;
    this.skipWorktree = skipWorktree;
    this.digest = digest;
  }

  /** Whether both are null or hold the same status, object, mode, conflict, flags and digest. */
  public static boolean areEqual(@Nullable IndexRecord left, @Nullable IndexRecord right) {
    if (left == right)
      return true;
    if (left == null || right == null)
      return false;
    return left.status == right.status
           && ObjectUtil.equal(left.objectId, right.objectId)
           && ObjectUtil.equal(left.mode, right.mode)
           && left.conflictStatus == right.conflictStatus
           && left.assumeUnchanged == right.assumeUnchanged
           && left.skipWorktree == right.skipWorktree
           && FileInfo2.equal(left.digest, right.digest);
  }

  @NotNull
  public FileStatusType2 getStatus() {
    return status;
  }

  @Nullable
  public ConflictStatus getConflictStatus() {
    return conflictStatus;
  }

  @NotNull
  public FileInfo2 getDigest() {
    return digest;
  }

  public boolean isSkipWorktree() {
    return skipWorktree;
  }
}
