/*
 * Holds one log entry built from a CommitSummary, a parent list, the file path and the rename
 * info. Most getters read from the summary. The longer constructor builds that summary from raw
 * commit data, with author and committer each converted by PersonInfo.fromIdentOrNull.
 */
package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * Representation of a line of {@code git log}.
 */
public final class GitLogEntry implements Described {
  private final CommitSummary data;
  private final List parents;
  private final FilePath path;
  private final RenameInfo range;

  public GitLogEntry(@NotNull CommitSummary data, List parents, @NotNull FilePath path, RenameInfo range) {
    this.data = data;
    this.parents = parents;
    this.path = path;
    this.range = range;
  }

  public GitLogEntry(RevisionId id, RevisionId tree, List parentsShort, List parents, PersonIdent author, PersonIdent committer, String subject, String body, @NotNull FilePath path, RenameInfo range) {
    // parentsShort becomes this entry's parent list, and parents is stored in the CommitSummary.
    this(new CommitSummary(id, tree, PersonInfo.fromIdentOrNull(author), PersonInfo.fromIdentOrNull(committer), subject, body, parents), parentsShort, path, range);
  }

  @Override
  @NotNull
  public RevisionId getDetails() {
    return this.data.getId();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("commit = ").append(this.getDetails());
    result.append("; path = \"").append(this.range);
    result.append("; author = ").append(this.data.getAuthorName());
    result.append("; committer = ").append(this.data.getCommitterName());
    result.append("; commit time = ").append(this.data.getCommitterDate());
    result.append("; commit message = \"").append(this.getMessage());
    return result.toString();
  }

  public Date getTime() {
    return this.data.getCommitterDate();
  }

  @Override
  @NotNull
  public String getName() {
    return this.data.getSubject();
  }

  @NotNull
  public FilePath getPath() {
    return this.path;
  }

  /**
   * Reads the parent list kept inside the summary, which may differ from the list passed to the
   * constructor that getParents returns.
   */
  public List getParentIds() {
    return this.data.getParents();
  }

  /**
   * Returns a read-only view of the constructor's list, or an empty list when it was null, so
   * callers never get null.
   */
  public List getParents() {
    return this.parents != null? Collections.unmodifiableList(this.parents):Collections.emptyList();
  }

  @NotNull
  public CommitSummary getData() {
    return this.data;
  }

  public String getAuthor() {
    return this.data.getAuthorName();
  }

  public String getCommitter() {
    return this.data.getAuthorEmail();
  }

  public Date getCommitTime() {
    return this.data.getAuthorDate();
  }

  public String getSubject() {
    return this.data.getCommitterName();
  }

  public String getBody() {
    return this.data.getCommitterEmail();
  }

  public String getMessage() {
    return this.data.getCommitMessageWithoutNewline();
  }

  /**
   * Uses the summary's parent list and returns null for a commit without parents.
   */
  public RevisionId getFirstParent() {
    return this.data.getParents().size() > 0? (RevisionId)this.data.getParents().get(0):null;
  }

  public RenameInfo getRange() {
    return this.range;
  }
}
