package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the items of a collection and reports to the flags, as each item is handed out, how many
 * of them are done.
 */
final class ProgressIterator implements Iterator {
  private final Iterator items;
  private final int count;
  private final Flags flags;
  private int done;

  ProgressIterator(@NotNull Collection items, @NotNull Flags flags) {
    this.items = items.iterator();
    this.count = items.size();
    this.flags = flags;
  }

  @Override
  public boolean hasNext() {
    return items.hasNext();
  }

  @Override
  public Object next() {
    final Object item = items.next();
    flags.setProgress(done, count);
    done++;
    return item;
  }
}
