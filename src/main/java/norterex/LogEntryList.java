/*
 * Wrapper over a list of shelf nodes that gives their names, an emptiness test and the first node.
 * The list is held as passed, not copied.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LogEntryList {
  public static final LogEntryList EMPTY = new LogEntryList(Collections.<ShelfNode>emptyList());
  private final List/*<? extends ShelfNode>*/ entries;

  public LogEntryList(List/*<? extends ShelfNode>*/ entries) {
    if (entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.entries = entries;
    }
  }

  public List getNames() {
    List names = new ArrayList(this.entries.size());

    ShelfNode entry;
    // The loop's update clause adds each node's shelf name after the body has cast it, so the
    // names keep list order.
    for(Iterator it = this.entries.iterator(); it.hasNext(); names.add(entry.getShelf().getName())) {
      entry = (ShelfNode)it.next();
    }

    return names;
  }

  public boolean hasEntries() {
    return this.entries.size() > 0;
  }

  public ShelfNode getFirst() {
    // On an empty list get(0) throws IndexOutOfBoundsException, so callers should check hasEntries
    // first.
    ShelfNode node = (ShelfNode)this.entries.get(0);
    if (node == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return node;
    }
  }
}
