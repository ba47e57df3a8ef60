/*
 * Sorts repositories by their context with FilePathComparator, so that RootScanTask logs them in
 * path order.
 */
package norterex;

import java.util.Comparator;

class RootEntryComparator implements Comparator {

  final RootScanTask owner;

  RootEntryComparator(RootScanTask owner) {
    this.owner = owner;
  }

  public int compareRootEntries(Repository3 first, Repository3 second) {
    return FilePathComparator.INSTANCE.compare(first.getContext(), second.getContext());
  }

  @Override
  public int compare(Object first, Object second) {
    // Both arguments must be Repository3, or the cast throws a ClassCastException.
    return this.compareRootEntries((Repository3)first, (Repository3)second);
  }
}
