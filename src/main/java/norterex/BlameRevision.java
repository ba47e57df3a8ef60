/*
 * Presents a commit record as a blame line for a given revision number and file path. Equality and
 * hash use the revision number and commit id but not the path, and ordering uses the number alone.
 * Entries are never uncommitted.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper for a {@link CommitRecord}, which exposes some fields.
 */
final class BlameRevision implements BlameLine, Comparable<BlameRevision> {
  private final int revision;

  private final FilePath path;
  private final CommitRecord lineInfo;

  public BlameRevision(int revision, @NotNull FilePath path, @NotNull CommitRecord lineInfo) {
    this.revision = revision;
    this.path = path;
    this.lineInfo = lineInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BlameRevision)) {
      return false;
    } else {
      BlameRevision other = (BlameRevision)o;
      // The path is ignored, so entries for the same commit under different paths are equal.
      return this.revision == other.revision && this.lineInfo.getObjectId().equals(other.lineInfo.getObjectId());
    }
  }

  @Override
  public int hashCode() {
    // Combines the same two values that equals compares, so equal entries hash alike.
    return this.revision ^ this.lineInfo.getObjectId().hashCode();
  }

  /** Orders by the repository's revision number, older first. */
  @Override
  public int compareTo(@NotNull BlameRevision other) {
    return Integer.compare(this.revision, other.revision);
  }

  @Override
  public String toString() {
    return this.revision + " (" + this.lineInfo.getObjectId().toString() + ")";
  }

  @Override
  public RevisionId getRevisionId() {
    return this.lineInfo.getObjectId();
  }

  @Override
  public String getAuthor() {
    return this.lineInfo.getAuthor();
  }

  @Override
  public Date getDate() {
    return this.lineInfo.getDate();
  }

  @Override
  public boolean isUncommitted() {
    // Always false, so SubmitDiffCommand accepts any non-null BlameRevision.
    return false;
  }

  @Override
  public String getMessage() {
    return this.lineInfo.getMessage();
  }

  @Override
  @NotNull
  public FilePath getPath() {
    FilePath path = this.path;
    if (path == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return path;
    }
  }

  /**
   * Unlike getRevisionId, this fails fast with IllegalStateException when the record has no id.
   * Diff and revert callers rely on it.
   */
  @NotNull
  public RevisionId requireRevisionId() {
    RevisionId revisionId = this.lineInfo.getObjectId();
    if (revisionId == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return revisionId;
    }
  }
}
