/*
 * Stores NumberedEntry items in three levels: by commit, then by file path, then by line number
 * inside a UserIndex. Entries go in with put, are listed by commit and path, and are taken out
 * line by line with drain, which deletes what it returns. The inner maps are created on the first
 * put and never on a read.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CommentIndex
{
  private final Map entries = new HashMap();

  /**
   * Looks up without creating, so draining an unknown commit or path returns an empty set and
   * leaves the index unchanged. Otherwise the set for line i is fetched before the line is
   * removed, and is returned wrapped read-only.
   */
  public Set drain(RevisionId commitId, FilePath path, int i) {
    UserIndex entry = getEntry(commitId, path, false);
    if (entry == null) {
      Set empty = Collections.emptySet();if (empty == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0] )); return empty;
    }
    Set removed = entry.get(i);
    entry.remove(i);

    Set result = Collections.unmodifiableSet(removed);if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0] )); return result;
  }

  public void put(RevisionId commitId, FilePath path, NumberedEntry h) {
    UserIndex entry = Preconditions.checkNotNull(getEntry(commitId, path, true));
    entry.put(Integer.valueOf(h.getNumber()), h);
  }

  public Set getAllCommits() {
    // A read-only view that still reflects later puts.
    return Collections.unmodifiableSet(this.entries.keySet());
  }

  public Set getRefsFor(RevisionId commitId) {
    Map map = getRefMap(commitId, false);
    if (map == null) {
      return Collections.emptySet();
    }

    // Returns the live key set of the commit's path map, not a copy.
    return map.keySet();
  }

  /**
   * Merges the sets of every line still held for the path into a new set. Lines that were already
   * drained no longer contribute.
   */
  public Set getIdsFor(RevisionId commitId, FilePath path) {
    UserIndex entry = getEntry(commitId, path, false);
    if (entry == null) {
      return Collections.emptySet();
    }

    Set set = new HashSet();
    for (Integer j : (Set<Integer>) entry.keys())
    {
      set.addAll(entry.get(j));
    }

    return set;
  }

  /**
   * With allowCreate false, a missing commit yields null instead of a new map.
   */
  private Map getRefMap(RevisionId commitId, boolean allowCreate) {
    Map map = (Map)this.entries.get(commitId);
    if (map == null) {
      if (!allowCreate) {
        return null;
      }
      map = new HashMap();
      this.entries.put(commitId, map);
    }

    return map;
  }

  /**
   * Returns null at the first missing level unless allowCreate is set, in which case both levels
   * are created and stored.
   */
  private UserIndex getEntry(RevisionId commitId, FilePath path, boolean allowCreate) {
    Map map = getRefMap(commitId, allowCreate);
    if (map == null) {
      return null;
    }

    UserIndex entry = (UserIndex)map.get(path);
    if (entry == null) {
      if (!allowCreate) {
        return null;
      }
      entry = UserIndex.create();
      map.put(path, entry);
    }

    return entry;
  }
}
