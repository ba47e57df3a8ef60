/*
 * Value object for one ref read from log output: its type, name, commit id and revision number.
 * Equality compares all four fields and requires the exact class RefEntry2, so a subclass instance
 * never equals one. The hash XORs the hashes of the four fields, which keeps it consistent with
 * equals.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefEntry2 {
  private final RefType type;
  private final HgRefName refName;
  private final RevisionId commitId;
  private final int revision;

  public RefEntry2(@NotNull RefType type, @NotNull HgRefName refName, @NotNull RevisionId commitId, int revision) {
    this.type = type;
    this.refName = refName;
    this.commitId = commitId;
    this.revision = revision;
  }

  @Override
  public String toString() {
    // Shows only the type and name, so two refs that differ only in commit or revision print the
    // same.
    return "[" + this.type + "]" + this.refName;
  }

  @Override
  public int hashCode() {
    return this.type.hashCode() ^ this.refName.hashCode() ^ this.commitId.hashCode() ^ this.revision;
  }

  @Override
  public boolean equals(Object object) {
    // Comparing getClass() rather than using instanceof makes equality fail for any subclass.
    if ((object == null) || (object.getClass() != RefEntry2.class))
      return false;
    RefEntry2 other = (RefEntry2)object;
    return (ObjectUtil.equal(this.type, other.type)) && 
      (ObjectUtil.equal(this.refName, other.refName)) && (
      ObjectUtil.equal(this.commitId, other.commitId)) && 
      (this.revision == other.revision);
  }

  @NotNull
  public RefType getType() {
    return this.type;
  }
  @NotNull
  public HgRefName getRefName() {
    return this.refName;
  }
  @NotNull
  public RevisionId getCommitId() {
    return this.commitId;
  }
  public int getRevision() {
    return this.revision;
  }
}
