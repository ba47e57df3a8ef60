/*
 * Wraps a CommitSummary and a FilePath as a BlameLine. The getters read through to the commit, and
 * equals, hashCode and toString use only the commit id and the path.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision of a file in a git blame: the commit that holds it and the path the file has in
 * that commit. Two revisions are equal when both the commit and the path are.
 */
public final class Revision implements BlameLine {
  @NotNull
  private final CommitSummary commit;
  @NotNull
  private final FilePath path;

  public Revision(@NotNull CommitSummary commit, @NotNull FilePath path) {
    this.commit = commit;
    this.path = path;
  }

  @Override
  @NotNull
  public RevisionId getRevisionId() {
    return commit.getId();
  }

  /**
   * Returns the same value as getRevisionId.
   */
  @NotNull
  public RevisionId getId() {
    return commit.getId();
  }

  /** The full hash of the commit. */
  @NotNull
  public String getHash() {
    return commit.getId().getSha();
  }

  /** The author's name; empty when the commit names none. */
  @Override
  @NotNull
  public String getAuthor() {
    final String name = commit.getAuthorName();
    return name != null ? name : "";
  }

  @Override
  @Nullable
  public Date getDate() {
    return commit.getAuthorDate();
  }

  @Override
  @NotNull
  public String getMessage() {
    return commit.getCommitMessage();
  }

  /** The file's path in this revision. */
  @Override
  @NotNull
  public FilePath getPath() {
    return path;
  }

  /** A revision of a blame is always a commit, never working-copy changes. */
  @Override
  public boolean isUncommitted() {
    return false;
  }

  @NotNull
  public String getFileName() {
    return path.getFileName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Revision)) {
      return false;
    }
    final Revision other = (Revision) o;
    // Other fields of the commit summary are ignored, so two summaries with the same id and path
    // count as one revision.
    return commit.getId().equals(other.commit.getId()) && path.equals(other.path);
  }

  @Override
  public int hashCode() {
    // Combines the same two parts as equals, the id hash times 31 plus the path hash, so equal
    // revisions hash alike.
    return commit.getId().hashCode() * 31 + path.hashCode();
  }

  @Override
  public String toString() {
    // Prints the full hash, a colon, then the path's own text.
    return getHash() + ":" + path;
  }
}
