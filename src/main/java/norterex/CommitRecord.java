/*
 * Parses one changeset from Mercurial output into an immutable record. load builds an "hg log"
 * command with debug output, the style file and one revision, runs it, checks two leading tokens
 * and then hands the reader to read. read takes the fields in a fixed order: a parent whose
 * revision is negative gets no node, and the phase text becomes a CommitDetails value. Several
 * getters are aliases that return the same field.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Mercurial changeset as the log style and the commit-info extension print it: after the
 * "commit" token come revision, node, both parents (revision and node), branch, phase, date,
 * author and description, tab-separated and escaped.
 */
public final class CommitRecord {
  private static final String STYLE_FILE = "commitrecord.style";

  private final int revision;
  private final RevisionId id;
  private final int firstParentRevision;
  @Nullable private final RevisionId firstParentId;
  private final int secondParentRevision;
  @Nullable private final RevisionId secondParentId;
  private final HgRefName branch;
  private final CommitDetails details;
  private final Date date;
  private final String author;
  private final String message;

  private CommitRecord(int revision, @NotNull RevisionId id, int firstParentRevision, @Nullable RevisionId firstParentId,
                       int secondParentRevision, @Nullable RevisionId secondParentId, @NotNull HgRefName branch,
                       @NotNull CommitDetails details, @NotNull Date date, @NotNull String author, @NotNull String message) {
    this.revision = revision;
    this.id = id;
    this.firstParentRevision = firstParentRevision;
    this.firstParentId = firstParentId;
    this.secondParentRevision = secondParentRevision;
    this.secondParentId = secondParentId;
    this.branch = branch;
    this.details = details;
    this.date = date;
    this.author = author;
    this.message = message;
  }

  /**
   * The style file that makes "hg log" print its changesets in the form {@link #read} takes.
   */
  @NotNull
  public static File getStyleFile() throws ProcessException {
    // Any ProcessException from resolving the extension file propagates to the caller, so load
    // fails before the command is built.
    return HgCommand.extensionFile(STYLE_FILE);
  }

  /**
   * Loads one revision through "hg log"; null when the log prints none.
   */
  @Nullable
  public static CommitRecord load(@NotNull ServeChannel session, int revision) throws ProcessException {
    HgCommand command = new HgCommand("log", session);
    command.addArg("--debug");
    command.addFlag("--style", getStyleFile().getAbsolutePath());
    command.addFlag("--rev", Integer.toString(revision));
    // The parser returns null unless the output begins with the expected leading token followed by
    // "commit", so load returns null rather than throwing in that case.
    return (CommitRecord)command.runForResult(reader -> {
      if (!reader.consumeToken("[)]bYQHP.&?C.G-J7NCE", true) || !reader.consumeToken("commit", true)) {
        return null;
      }
      return read(reader);
    });
  }

  /**
   * Reads the fields that follow a "commit" token.
   */
  @Nullable
  public static CommitRecord read(@NotNull TokenReader reader) throws IOException {
    String revisionToken = reader.readToken();
    // A missing first token means the output has ended, which read reports as null; a token that
    // is not a whole number, such as "abc", becomes an IOException that wraps the
    // NumberFormatException.
    if (revisionToken == null) {
      return null;
    }
    int revision;
    try {
      revision = Integer.parseInt(revisionToken);
    }
    catch (NumberFormatException e) {
      throw new IOException(e);
    }
    // Unlike the trailing fields, the node is required.
    RevisionId id = reader.readRevision();
    if (id == null) {
      throw new IOException("Missing node of revision " + revision);
    }
    int firstParentRevision = reader.readInt();
    // Each parent is read as a revision followed by a node, and the revision decides whether the
    // node is kept.
    RevisionId firstParentId = parentId(firstParentRevision, reader.readRevision());
    int secondParentRevision = reader.readInt();
    RevisionId secondParentId = parentId(secondParentRevision, reader.readRevision());
    HgRefName branch = new HgRefName(reader.readToken());
    // Phase text maps to CommitDetails; anything other than public, draft or secret, including a
    // missing token, fails the whole read.
    CommitDetails details = toPhase(reader.readToken());
    Date date = reader.readDate();
    String author = reader.readToken();
    String message = reader.readToken();
    // Missing author or message tokens are replaced by empty strings so that the NotNull getters
    // hold; the date is passed on as read.
    return new CommitRecord(revision, id, firstParentRevision, firstParentId, secondParentRevision, secondParentId,
                            branch, details, date, author != null ? author : "", message != null ? message : "");
  }

  // Mercurial names a missing parent as revision -1 with the null node.
  @Nullable
  private static RevisionId parentId(int revision, @Nullable RevisionId id) {
    // Example: a root commit has first parent revision -1, so its first parent id is null whatever
    // node was read, while parent revision 0 keeps its node.
    return revision < 0 ? null : id;
  }

  @NotNull
  private static CommitDetails toPhase(String phase) throws IOException {
    if ("public".equals(phase)) {
      return CommitDetails.PUBLIC;
    }
    if ("draft".equals(phase)) {
      return CommitDetails.DRAFT;
    }
    if ("secret".equals(phase)) {
      return CommitDetails.SECRET;
    }
    throw new IOException("Unknown phase '" + phase + "'");
  }

  /**
   * getNumber, getRevision and getRevisionNumber return the same revision; the last one boxes it
   * into an Integer.
   */
  public int getNumber() {
    return revision;
  }

  public int getRevision() {
    return revision;
  }

  public Integer getRevisionNumber() {
    return revision;
  }

  /**
   * getCommitId, getId and getObjectId all return the same node.
   */
  @NotNull
  public RevisionId getCommitId() {
    return id;
  }

  @NotNull
  public RevisionId getId() {
    return id;
  }

  @NotNull
  public RevisionId getObjectId() {
    return id;
  }

  /**
   * The first twelve hex digits of the node, as Mercurial shortens it.
   */
  @NotNull
  public String getShortId() {
    String sha = id.getSha();
    // Example: a 40-digit node keeps its first 12 characters, and a node of 12 characters or fewer
    // is returned whole.
    return sha.length() > 12 ? sha.substring(0, 12) : sha;
  }

  @Nullable
  public RevisionId getFirstParentId() {
    return firstParentId;
  }

  public int getFirstParentIndex() {
    return firstParentRevision;
  }

  public int getFirstParentRevision() {
    return firstParentRevision;
  }

  @Nullable
  public RevisionId getSecondParentId() {
    return secondParentId;
  }

  public int getSecondParentIndex() {
    return secondParentRevision;
  }

  public int getSecondParentRevision() {
    return secondParentRevision;
  }

  /**
   * The parent a merge brings in; null for a commit with one parent.
   */
  @Nullable
  public RevisionId getMergeParent() {
    // Returns the same field as getSecondParentId, which is null whenever the second parent
    // revision was negative.
    return secondParentId;
  }

  @NotNull
  public HgRefName getBranch() {
    return branch;
  }

  @NotNull
  public HgRefName getRef() {
    return branch;
  }

  @NotNull
  public CommitDetails getDetails() {
    return details;
  }

  @NotNull
  public CommitDetails getCommitDetails() {
    return details;
  }

  @NotNull
  public Date getDate() {
    return date;
  }

  @NotNull
  public String getAuthor() {
    return author;
  }

  @NotNull
  public String getAuthorLine() {
    return author;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  /**
   * The first line of the description.
   */
  @NotNull
  public String getSubject() {
    int end = message.indexOf('\n');
    // Only a line feed ends the subject: "Fix bug\nDetails" gives "Fix bug", and text without a
    // line feed comes back whole.
    return end < 0 ? message : message.substring(0, end);
  }

  @Override
  public String toString() {
    // Example: revision 42 prints as "42:" followed by the short node.
    return revision + ":" + getShortId();
  }
}
