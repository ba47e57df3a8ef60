/*
 * Log visitor that stores the first entry it receives in slot 0 of the caller's array and stops
 * the walk, after checking that the entry has the expected revision number.
 */
package norterex;

final class FirstRevisionCollector implements LogVisitor {
  
  final int index;
  final HgLogEntry[] result;
  
  FirstRevisionCollector (int index, HgLogEntry[] result) {
    this.index = index;
    this.result = result;
  }
  
  @Override
  public boolean visit (HgLogEntry entry) {
    Preconditions.check(entry.getNumber() == index);
    result[0] = entry;
    return false;
  }
}
