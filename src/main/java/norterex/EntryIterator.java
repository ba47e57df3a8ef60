/*
 * Iterates a list and doubles as a progress sink. next reports where each entry starts, and
 * progress reported while an entry runs is scaled into that entry's slot.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Walks a list of entries while reporting progress: each entry takes an equal share of the given
 * progress, and progress reported through this iterator while an entry is handled fills that
 * entry's share.
 */
final class EntryIterator implements Iterator, Flags {
  @NotNull
  private final List entries;
  @NotNull
  private final Flags progress;
  private int index;

  EntryIterator(@NotNull List entries, @NotNull Flags progress) {
    this.entries = entries;
    this.progress = progress;
  }

  @Override
  public boolean hasNext() {
    return index < entries.size();
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Progress is reported before the entry is returned, so entry i starts at i of size. For
    // example, the third of four entries starts at 2/4.
    progress.setProgress(index, entries.size());
    return entries.get(index++);
  }

  @Override
  public void setStatusText(String text) {
    progress.setStatusText(text);
  }

  @Override
  public void setProgress(long value, long max) {
    // The entry handled now is the one before index.
    final int current = Math.max(index - 1, 0);
    // Without a usable maximum, only the start of the current entry is reported.
    if (max <= 0) {
      progress.setProgress(current, entries.size());
    } else {
      // For example, with four entries, the second being handled and 50 of 100 reported, the
      // result is 150 of 400. Capping value at max keeps an entry from spilling into the next
      // slot.
      progress.setProgress(current * max + Math.min(value, max), entries.size() * max);
    }
  }
}
