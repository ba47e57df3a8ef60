/*
 * Base for collectors that pass the path and type of each ChangeEntry, taken from a FileChanges or
 * a plain collection, to applyEntry, where a subclass sets any of the three marks. snapshot copies
 * the marks into a ChangeSnapshot. Marks are never cleared here, so they accumulate over every
 * applyAll call.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

public abstract class ChangeCollector2 {
  private boolean changedStructure;
  private boolean changedContent;
  private boolean changedOrder;

  protected abstract void applyEntry(final FilePath path, final Detail detail);

  protected ChangeCollector2() {
  }

  protected final void applyAll(final FileChanges changes) {
    Iterator iterator = changes.getChanges().iterator();

    while(iterator.hasNext()) {
      ChangeEntry next = (ChangeEntry)iterator.next();
      this.applyEntry(next.getPath(), next.getType());
    }

  }

  /**
   * Every element must be a ChangeEntry, otherwise the cast fails with ClassCastException.
   */
  protected final void applyAll(final Collection changes) {
    Iterator iterator = changes.iterator();

    while(iterator.hasNext()) {
      ChangeEntry next = (ChangeEntry)iterator.next();
      this.applyEntry(next.getPath(), next.getType());
    }

  }

  protected final void markStructureChanged() {
    this.changedStructure = true;
  }

  protected final void markContentChanged() {
    this.changedContent = true;
  }

  protected final void markOrderChanged() {
    this.changedOrder = true;
  }

  protected final ChangeSnapshot snapshot() {
    return new ChangeSnapshot(this.changedStructure, this.changedContent, this.changedOrder);
  }
}
