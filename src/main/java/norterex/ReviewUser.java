/*
 * Models one review user (email, optional name and contact, ordered alias list) and maps it to and
 * from notes stored under a "users" prefix in the review database. fromNotes rebuilds a user from
 * all notes sharing one path, and save writes it back. A user loaded from a note keeps that note,
 * so save can update it in place or skip writing when nothing changed. Users made by create or
 * empty carry no note, so save adds a fresh one for them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ReviewUser {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.review");

  /**
   * Builds a user with no backing note; the aliases are copied in the given order, and a null
   * email is rejected by setEmail.
   */
  public static @NotNull ReviewUser create(@NotNull String email, String name, String contact, @NotNull List aliases) {
    if (email == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (aliases == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    ReviewUser reviewUser = new ReviewUser(null);
    reviewUser.setName(name);
    reviewUser.setEmail(email);
    reviewUser.setContact(contact);
    reviewUser.aliases.addAll(aliases);
    if (reviewUser == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return reviewUser;
  }

  /**
   * The note first in NoteEntryComparator order supplies the email (its path's leaf name), the
   * name and the contact. The aliases come from every note's comma-separated "aliases" header,
   * merged without duplicates and passed through sortedCopy, so headers "bob,rob" and "rob,bobby"
   * yield bob, bobby and rob once each. Returns null after a warning when the path is invalid.
   */
  public static ReviewUser fromNotes(@NotNull Collection notes) {
    if (notes == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    NoteEntry noteEntry = (NoteEntry)CollectionSorter.sorted(notes, NoteEntryComparator.INSTANCE).get(0);
    FilePath filePath = (FilePath)Preconditions.checkNotNull(noteEntry.getScope());
    if (!FilePath.isValid(filePath.getPath())) {
      LOG.warn(new StringBuilder().append("Invalid note path '").append(filePath).append("'.").toString());
      return null;
    }
    HeaderedRecord headers = noteEntry.getNote();
    ReviewUser reviewUser = new ReviewUser(noteEntry);
    reviewUser.setEmail(filePath.getLeafName());
    reviewUser.setName(headers.getHeader("name"));
    reviewUser.setContact(headers.getHeader("contact"));
    Set strings = new HashSet();
    for (Iterator iterator = notes.iterator();iterator.hasNext();) {
      NoteEntry note = (NoteEntry)iterator.next();
      // Every note must share the first note's path; a note for another user fails this
      // precondition.
      Preconditions.checkArgument(ObjectUtil.equal(note.getScope(), filePath));
      List moreAliases = Strings.split(Strings.nullToEmpty(note.getNote().getHeader("aliases")), ",", false);
      strings.addAll(moreAliases);
    }
    reviewUser.aliases.addAll(CollectionSorter.sortedCopy(strings));
    return reviewUser;
  }

  /**
   * Returns the note that now holds the user, which syncWith uses to mark that note as still
   * wanted.
   */
  public static NoteEntry save(ReviewUser reviewUser, ReviewDatabase db) throws ProcessException {
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (db == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    NoteEntry noteEntry = reviewUser.note;
    if (noteEntry != null) {
      ReviewUser fromNotes = ReviewUser.fromNotes(Collections.singletonList(noteEntry));
      if (fromNotes == null) {
        // A stored note that no longer parses is deleted, and a fresh note is then added below
        // because noteEntry is cleared here and stays set only for the update path.
        db.deleteReviews(Collections.singleton(noteEntry), new StringBuilder().append("Deleting invalid user '").append(noteEntry.getScope()).append("'.").toString());
        noteEntry = null;
      } else if (ObjectUtil.equal(reviewUser.email, fromNotes.email) && ObjectUtil.equal(reviewUser.name, fromNotes.name) && ObjectUtil.equal(reviewUser.contact, fromNotes.contact) && ObjectUtil.equal(reviewUser.aliases, fromNotes.aliases)) {
        if (noteEntry == null)
          throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return noteEntry;
      }
    }
    // Only a non-null name and contact become headers, and aliases are joined with a bare comma,
    // the separator fromNotes splits on; [bob, rob] is stored as "bob,rob".
    Map fields = new HashMap();
    if (reviewUser.name != null) {
      fields.put("name", reviewUser.name);
    }
    if (reviewUser.contact != null) {
      fields.put("contact", reviewUser.contact);
    }
    if (reviewUser.aliases.size() > 0) {
      StringBuilder stringBuilder = new StringBuilder();
      for (Iterator iterator = reviewUser.aliases.iterator();iterator.hasNext();) {
        String alias = (String)iterator.next();
        stringBuilder.append(alias);
        if (iterator.hasNext()) {
          stringBuilder.append(",");
        }
      }
      fields.put("aliases", stringBuilder.toString());
    }
    if (noteEntry == null) {
      NoteEntry addedEntry = db.addReview(RevisionSelector.ofGlobalPrefix("users"), FilePath.of(reviewUser.email.toLowerCase()), "", fields);
      if (addedEntry == null)
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return addedEntry;
    }
    db.updateReview(noteEntry, null, FilePath.of(reviewUser.email.toLowerCase()), "", fields);
    if (noteEntry == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return noteEntry;
  }

  private ReviewUser(NoteEntry note) {
    this.note = note;
  }

  /**
   * The email stays null until setEmail is called, and getEmail throws IllegalStateException
   * before then.
   */
  public static @NotNull ReviewUser empty() {
    ReviewUser reviewUser = new ReviewUser(null);
    if (reviewUser == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return reviewUser;
  }

  public @NotNull String getEmail() {
    String string = this.email;
    if (string == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return string;
  }

  public void setEmail(@NotNull String email) {
    if (email == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    this.email = email;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }


  /**
   * Returns the list itself, not a copy; the edit dialog replaces its contents directly through
   * this reference.
   */
  public List getAliases() {
    return this.aliases;
  }

  public String getContact() {
    return this.contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  private final List aliases = new ArrayList();
  private String email;
  private String name;
  private String contact;
  /**
   * Note this user was read from, or null for users made by create or empty; save uses it to
   * choose between updating and adding.
   */
  private final NoteEntry note;
}
