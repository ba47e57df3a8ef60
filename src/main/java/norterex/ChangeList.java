/*
 * A FileList of status entries that also records which statuses occur in it, so containsAny can
 * answer from that status set without walking the entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ChangeList extends FileList {
  public static final ChangeList EMPTY = new ChangeList(Collections.emptyList());
  private final StatusSet index;

  public static ChangeList of(List entries) {
    return new ChangeList(entries);
  }

  public static ChangeList fromQuery(ChangeSet source, ItemMatcher matcher) {
    // Keeps only the change entries the matcher accepts and rebuilds each one as a StatusFileEntry
    // from its descriptor and file type.
    List matches = source.filterEntries(matcher);
    ArrayList result = new ArrayList();
    Iterator entry = matches.iterator();

    while(entry.hasNext()) {
      FileChange modEntry = (FileChange)entry.next();
      result.add(new StatusFileEntry(modEntry.getDescriptor(), modEntry.getFileType()));
    }

    return new ChangeList(result);
  }

  /**
   * Every element must be a StatusFileEntry, because any other type makes the cast throw
   * ClassCastException.
   */
  public ChangeList(Collection entries) {
    super(entries);
    // The index reflects the entries as they were at construction.
    this.index = new StatusSet();
    Iterator err = entries.iterator();

    while(err.hasNext()) {
      StatusFileEntry mod = (StatusFileEntry)err.next();
      this.index.add(mod.getStatus());
    }

  }

  public boolean containsAny(Set statuses) {
    return this.index.containsAny(statuses);
  }

}
