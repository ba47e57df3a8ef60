/*
 * Wraps a snapshot of a collection so that each element handed out by its iterators also updates a
 * progress report.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Walks a copy of a collection in its iteration order and reports through the flags how many of
 * its elements have been handed out, so a long operation over the elements shows its progress.
 */
public final class ListIterable<T> implements Iterable<T> {
  private final List<T> items;
  private final Flags flags;

  public ListIterable(@NotNull Collection<T> items, @NotNull Flags flags) {
    // Copied, so later changes to the source collection change neither the size nor the order
    // during a walk.
    this.items = new ArrayList<T>(items);
    this.flags = flags;
  }

  @NotNull
  @Override
  public Iterator<T> iterator() {
    return new Iterator<T>() {
      private int index;

      @Override
      public boolean hasNext() {
        return index < items.size();
      }

      @Override
      public T next() {
        if (index >= items.size()) {
          throw new NoSuchElementException();
        }
        // Progress is the count handed out before this element; for three items the reports are
        // 0/3, 1/3 and 2/3, so 3/3 is never reported here.
        flags.setProgress(index, items.size());
        return items.get(index++);
      }
    };
  }
}
