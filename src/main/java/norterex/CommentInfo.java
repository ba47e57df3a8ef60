/*
 * Wraps a note entry and the review attributes parsed from it; parse is the only way to build one
 * and yields null for notes without review data. Text, id and position come from the note, while
 * author, editor, reply target and line come from the attributes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review comment as read from its note: its text, author and editor, the commit and file it is
 * placed in, the line (for a comment on a line) and the comment it answers.
 */
public final class CommentInfo {

  /** The commit and file that a comment is placed in. */
  public static final class Position {
    private final RevisionId commit;
    private final FilePath path;

    Position(@NotNull RevisionId commit, @Nullable FilePath path) {
      this.commit = commit;
      this.path = path;
    }

    @NotNull
    public RevisionId getCommit() {
      return commit;
    }

    /** The file, or null for a comment on the whole commit. */
    @Nullable
    public FilePath getPath() {
      return path;
    }
  }

  private final NoteEntry source;
  private final CommentAttributes attributes;

  /**
   * Private so that every instance holds attributes parsed by parse, which lets getAuthor and the
   * other attribute getters use them without null checks.
   */
  private CommentInfo(@NotNull NoteEntry source, @NotNull CommentAttributes attributes) {
    this.source = source;
    this.attributes = attributes;
  }

  /** The comment of entry, or null when entry holds no review comment. */
  @Nullable
  public static CommentInfo parse(@NotNull NoteEntry entry) {
    CommentAttributes attributes = CommentAttributes.create(entry);
    return attributes != null ? new CommentInfo(entry, attributes) : null;
  }

  @NotNull
  public NoteId getId() {
    return source.getNoteId();
  }

  /** The note the comment was read from. */
  @NotNull
  public NoteEntry getSource() {
    return source;
  }

  @NotNull
  public String getText() {
    // A note without content reads as an empty string, never null.
    String text = source.getNote().getContent();
    return text != null ? text : "";
  }

  @NotNull
  public PersonInfo getAuthor() {
    return attributes.getCreated();
  }

  /** Who changed the comment after it was written, or null when it is unchanged. */
  @Nullable
  public PersonInfo getEditor() {
    return attributes.getUpdated();
  }

  @Nullable
  public NoteId getInReplyTo() {
    return attributes.getInReplyTo();
  }

  /** Where the comment is placed, or null when its note is on no commit. */
  @Nullable
  public Position getPosition() {
    // A new Position is built on each call, pairing the selector's commit with the entry's scope,
    // which is null for a comment on the whole commit.
    RevisionId commit = source.getSelector().getCommit();
    return commit != null ? new Position(commit, source.getScope()) : null;
  }

  /** The line the comment is placed at, or null for a comment on a whole commit or file. */
  @Nullable
  public Integer getLine() {
    // Null here is what CommentOrdering sorts before all numbered lines.
    return attributes.getNewPosition();
  }
}
