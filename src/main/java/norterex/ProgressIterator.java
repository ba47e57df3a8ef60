/*
 * Wraps the collection's iterator. Before next hands out an item, it reports done of count to the
 * outer flags, so the first item reports 0 of n. Status text and log lines pass straight through.
 * setProgress maps the current item's own progress into that item's share of the whole.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the items of a collection and reports to the flags, as each item is handed out, how many
 * of them are done. As flags itself, it fills the share of the item handed out last, so the work
 * on one item can report its own progress.
 */
final class ProgressIterator implements Iterator, Flags {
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

  @Override
  public void setStatusText(String text) {
    flags.setStatusText(text);
  }

  @Override
  public void log(String text) {
    flags.log(text);
  }

  @Override
  public void setProgress(long value, long max) {
    // done has already moved past the item handed out last, so done - 1 is that item's index.
    // Before any call to next, the index is clamped to 0.
    final long item = Math.max(done - 1, 0);
    if (max <= 0) {
      flags.setProgress(item, count);
    } else {
      // Example with 4 items: the second item half done gives index 1 and value 50 of 100,
      // reported as 1*100 + 50 = 150 of 400. value is clamped to 0..max, and count is widened to
      // long before multiplying.
      flags.setProgress(item * max + Math.min(Math.max(value, 0), max), (long)count * max);
    }
  }
}
