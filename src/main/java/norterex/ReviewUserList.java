/*
 * Holds the review users in list order plus a lowercase lookup of each user's email, name and
 * aliases, which resolves "@word" mentions in text. load reads all user notes from the review
 * database, groups them by path leaf and rebuilds one user per group in sorted key order. syncWith
 * writes a list back, saving each user and then deleting every stored user note that no save
 * returned. isWord and isWordChar define the characters a mention or alias may contain.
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

import org.jetbrains.annotations.NotNull;

public class ReviewUserList {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.review");

  public static ReviewUserList empty() {
    return new ReviewUserList(new ArrayList());
  }

  public static @NotNull ReviewUserList of(@NotNull List list) {
    if (list == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return new ReviewUserList(list);
  }

  public static @NotNull ReviewUserList load(@NotNull ReviewDatabase reviewDatabase) throws ProcessException {
    if (reviewDatabase == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    UserIndex userIndex = UserIndex.create();
    // Notes whose path is missing or not a valid database path are logged and skipped; the rest
    // are grouped by the path's leaf name, which fromNotes turns into the user's email.
    for (NoteEntry noteEntry : (Collection<NoteEntry>) reviewDatabase.collectLocalReviews(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.singleton("users"), null)) {
      FilePath scope = noteEntry.getScope();
      if (scope != null && ReviewDatabase.isValidPath(scope)) {
        userIndex.put(scope.getLeafName(), noteEntry);
      } else {
        LOG.warn(new StringBuilder().append("Invalid user path '").append(scope).append("'.").toString());
      }
    }
    ArrayList loadedUsers = new ArrayList();
    // Sorting the keys makes the loaded order follow the leaf names; groups that fromNotes rejects
    // are left out.
    for (String key : (List<String>)CollectionSorter.sortedCopy(userIndex.keys())) {
      ReviewUser reviewUser = ReviewUser.fromNotes(userIndex.get(key));
      if (reviewUser != null) {
        loadedUsers.add(reviewUser);
      }
    }
    return new ReviewUserList(loadedUsers);
  }

  public static void syncWith(@NotNull ReviewUserList reviewUserList, @NotNull ReviewDatabase reviewDatabase, @NotNull Flags flags) throws ProcessException {
    if (reviewUserList == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (reviewDatabase == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    flags.setStatus(Messages.get("Adding users"));
    // Starts with every stored user note marked obsolete; each note that save returns is struck
    // off, so what remains to delete are the notes of users no longer in the list.
    HashSet obsoleteNotes = new HashSet(reviewDatabase.collectLocalReviews(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.singleton("users"), null));
    for (ReviewUser reviewUser : (Iterable<ReviewUser>) new ListIterable(reviewUserList.users, flags)) {
      obsoleteNotes.remove(ReviewUser.save(reviewUser, reviewDatabase));
    }
    reviewDatabase.deleteReviews(obsoleteNotes, "Delete obsolete users.");
  }

  public static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  /**
   * Every character must be a letter, digit or underscore, so "bob_2" passes and "bob-2" fails.
   */
  public static boolean isWord(@NotNull String text) {
    if (text == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    for (int i = 0; i < text.length(); i++) {
      if (!isWordChar(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The given list is kept, not copied. Keys are lowercased, and a later user overwrites an
   * earlier one on the same key, so a name or alias shared by two users resolves to the later
   * user.
   */
  private ReviewUserList(@NotNull List list) {
    this.users = list;
    this.usersByName = new HashMap();
    for (ReviewUser reviewUser : (List<ReviewUser>) list) {
      this.usersByName.put(reviewUser.getEmail().toLowerCase(), reviewUser);
      String name = reviewUser.getName();
      if (name != null) {
        this.usersByName.put(name.toLowerCase(), reviewUser);
      }
      Iterator it = reviewUser.getAliases().iterator();
      while (it.hasNext()) {
        this.usersByName.put(((String)it.next()).toLowerCase(), reviewUser);
      }
    }
  }

  public List getUsers() {
    return Collections.unmodifiableList(this.users);
  }

  /**
   * Looks the name up exactly as given, against keys that were stored in lower case.
   */
  public ReviewUser findUser(@NotNull String name) {
    if (name == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return (ReviewUser)this.usersByName.get(name);
  }

  // Collects the users mentioned as "@word" in the text, each only once.
  @NotNull
  public List findMentioned(@NotNull String message) {
    if (message == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    ArrayList found = new ArrayList();
    for (int i = 0; i < message.length(); i++) {
      if (message.charAt(i) == '@') {
        int start = i + 1;
        int end = start;
        // The loop runs to message.length() inclusive so a mention ending the text is still looked up.
        while (end <= message.length()) {
          if (end < message.length() && isWordChar(message.charAt(end))) {
            end++;
          } else {
            // The word runs from just after the '@' up to the first non-word character; in "hi
            // @Bob, ok" start is 4, end stops at the comma at 7, and "bob" is looked up.
            String lowerCase = message.substring(start, end).toLowerCase();
            ReviewUser reviewUser = (ReviewUser)this.usersByName.get(lowerCase);
            if (reviewUser != null && !found.contains(reviewUser)) {
              found.add(reviewUser);
            }
            // Resumes the outer loop at end, the character after the word, so in "@bob@rob" the
            // second '@' is still seen.
            i = end - 1;
            break;
          }
        }
      }
    }
    return found;
  }

  private final Map usersByName;

  private final List users;
}
