/*
 * Adds a line position, a reply link and a people list to the base review comment headers; they
 * are read from a note's headers or set through setters, and written back through toMap. The
 * factories decide what counts as a review comment: create rejects notes on a ref and notes
 * without an author, require insists on one, and fromCommit starts fresh from a commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The headers of a review comment note besides its text: who wrote and who last edited it, the
 * commit date, the line it is placed at, the comment it answers and the people of its thread.
 * toMap and the reading constructor must stay in step on header names and formats.
 */
public final class CommentAttributes extends ReviewCommentBase {
  private Integer newPosition;
  private NoteId inReplyTo;
  private final List<String> people = new ArrayList<String>();

  private CommentAttributes(@Nullable HeaderedRecord note) {
    super(note);
    if (note != null) {
      String line = note.getHeader("new-position");
      try {
        // An unparsable number is logged at debug level and leaves the position null, rather than
        // failing the whole note.
        this.newPosition = line != null ? Integer.valueOf(line) : null;
      } catch (NumberFormatException e) {
        log.debug("Unparsable line '" + line + "'.");
      }
      String replyTo = note.getHeader("in-reply-to");
      // A missing header leaves the reply link null, meaning the comment starts a thread.
      this.inReplyTo = replyTo != null ? NoteId.parse(replyTo) : null;
      this.people.addAll(Strings.split(note.getHeader("people"), ",", false));
    }
  }

  /**
   * Attributes of a new comment on commit, starting from the commit's author and date; callers
   * set the comment's own author and line afterwards.
   */
  @NotNull
  public static CommentAttributes fromCommit(@NotNull RevCommit commit) {
    CommentAttributes attributes = new CommentAttributes(null);
    // The author's identity goes in as creator and the committer's time as commit date, so the two
    // may come from different people.
    attributes.setCreated(PersonInfo.fromIdent(commit.getAuthorIdent()));
    attributes.setCommitDate(commit.getCommitterIdent().getWhen());
    return attributes;
  }

  /**
   * The attributes of entry, or null when entry is no review comment: a pull request (a note on a
   * ref) or a note without author.
   */
  @Nullable
  public static CommentAttributes create(@NotNull NoteEntry entry) {
    if (entry.getSelector().getRef() != null) {
      return null;
    }
    CommentAttributes attributes = new CommentAttributes(entry.getNote());
    return attributes.hasCreated() ? attributes : null;
  }

  /** The attributes of entry, which must be a review comment. */
  @NotNull
  public static CommentAttributes require(@NotNull NoteEntry entry) {
    return Preconditions.checkNotNull(create(entry));
  }

  public void setAuthor(@NotNull PersonInfo author) {
    setCreated(author);
  }

  public void setEditor(@NotNull PersonInfo editor) {
    setUpdated(editor);
  }

  /** The line in the new version of the file that the comment is placed at; null for none. */
  @Nullable
  public Integer getNewPosition() {
    return newPosition;
  }

  public void setNewPosition(@Nullable Integer line) {
    this.newPosition = line;
  }

  /** The comment this one answers, or null for a comment that starts a thread. */
  @Nullable
  public NoteId getInReplyTo() {
    return inReplyTo;
  }

  public void setInReplyTo(@Nullable NoteId inReplyTo) {
    this.inReplyTo = inReplyTo;
  }

  /** Adds the person, by e-mail address (else name), to the people of the thread, once. */
  public void addPerson(@NotNull PersonInfo person) {
    // The key falls back to the name when there is no e-mail; a person with neither is skipped,
    // and a repeated key is ignored, so first-added order is kept.
    String key = person.getEmail() != null ? person.getEmail() : person.getName();
    if (key != null && !people.contains(key)) {
      people.add(key);
    }
  }

  @NotNull
  @Override
  public Map toMap() {
    Map map = super.toMap();
    // Unset values are left out rather than written empty, so a note read back from these headers
    // gets null values and an empty people list again.
    if (newPosition != null) {
      map.put("new-position", newPosition.toString());
    }
    if (inReplyTo != null) {
      map.put("in-reply-to", inReplyTo.getId());
    }
    if (!people.isEmpty()) {
      // People are joined with commas, matching the split on "," in the reading constructor.
      map.put("people", String.join(",", people));
    }
    return map;
  }
}
