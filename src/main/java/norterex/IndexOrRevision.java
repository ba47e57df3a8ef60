/*
 * Names what to show: a fixed commit, the commit a ref points at, or the index. The factories fill
 * at most one of the two fields. INDEX is the single object with both null, and HEAD is the head
 * ref. toString() and describe() check identity with INDEX first and then take whichever field is
 * set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The index or a certain revision.
 *
 * {@link #commitId commitId} != null, {@link #commitRef commitRef} == null: show given commit
 * {@link #commitId commitId} == null, {@link #commitRef commitRef} != null: show commit of the given branch
 * {@link #commitId commitId} == null, {@link #commitRef commitRef} == null: show the index.
 *
 */
public class IndexOrRevision {

  /**
   * HEAD and INDEX are singletons; toString and describe tell INDEX apart by identity.
   */
  public static final IndexOrRevision HEAD = ofRef(RefName.head);
  /**
   * Built only here with both fields null. Any other object with both null is not INDEX for
   * describe().
   */
  public static final IndexOrRevision INDEX = new IndexOrRevision(null, null);

  public static IndexOrRevision ofCommit(@NotNull RevisionId commitId) {
    return new IndexOrRevision(commitId, null);
  }

  public static IndexOrRevision ofRef(@NotNull RefName commitRef) {
    return new IndexOrRevision(null, commitRef);
  }

  /**
   * Private, so only the commit-only, ref-only and index forms can be built.
   */
  private IndexOrRevision(RevisionId commitId, RefName commitRef) {
    this.commitId = commitId;
    this.commitRef = commitRef;
  }

  @Override
  public String toString() {
    if (this == INDEX) return "INDEX";
    StringBuilder sb = new StringBuilder();
    sb.append("CgTreeRef[");
    if (getCommitId() != null) {
      sb.append("commitId=");
      // Writes the commit's hash from getSha(). A ref is written by its full name.
      sb.append(getCommitId().getSha());
    } else if (getRef() != null) {
      // No "=" is written after "commitRef", unlike "commitId=".
      sb.append("commitRef");
      sb.append(getRef().getFullName());
    }
    sb.append(']');
    return sb.toString();
  }

  @Nullable
  public RefName getRef() {
    return commitRef;
  }

  @Nullable
  public RevisionId getCommitId() {
    return commitId;
  }

  public String describe() {
    if (this == INDEX) return "INDEX";
    if (getCommitId() != null) {
      // When both fields are set, which the factories never do, the commit id wins.
      return getCommitId().getSha();
    }
    if (getRef() != null) {
      return getRef().getFullName();
    }
    // Reached only for an object whose id and ref are both null but which is not INDEX, which the
    // factories never create.
    return "unknown";
  }

  /**
   * Declared after the static constants, but instance fields are set in the constructor, so HEAD
   * still receives its ref.
   */
  private final RevisionId commitId;
  private final RefName commitRef;

}
