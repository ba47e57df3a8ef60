/*
 * Log entry handler that adds one ReviewUser to the shared result set for each author and
 * committer pair whose author and committer are both new, using sets shared across all entries to
 * skip repeats. It returns true for every entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class UserEntryCollector implements EntryHandler {

  final Set seenNames;
  final Set seenIds;
  final Set seenTags;
  final Set results;
  final CollectUsersAction owner;

  UserEntryCollector(CollectUsersAction owner, Set seenNames, Set seenIds, Set seenTags, Set results) {
    this.owner = owner;
    this.seenNames = seenNames;
    this.seenIds = seenIds;
    this.seenTags = seenTags;
    this.results = results;
  }

  @Override
  public boolean handle(GitLogEntry entry) {
    String name = entry.getAuthor();
    String id = entry.getCommitter();
    // Entries missing either value are skipped.
    if (id == null || name == null) {
      return true;
    }
    // Both adds must succeed; a new name with a known id is still recorded as seen, so that name
    // is skipped from then on.
    if (seenNames.add(name)) {
      if (seenIds.add(id)) {
        List blacklisted = new ArrayList();
        // A name that fails the check is stored as blank with no words.
        if (!ReviewDatabaseConfigurator.isSafeText(name)) {
          name = "";
        } else {
          // each lower-cased word of the name is taken only once across all users
          Iterator i = Strings.split(name, " ", false).iterator();
          while (i.hasNext()) {
            String word = (String) i.next();
            word = word.toLowerCase();
            if (seenTags.add(word)) {
              blacklisted.add(word);
            }
          }
        }
        // For example, after "Ann Lee" has been seen, "Ann Cho" gets only "cho" in its list.
        results.add(ReviewUser.create(id, name, null, blacklisted));
      }
    }
    return true;
  }
}
