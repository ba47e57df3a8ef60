package norterex;

/**
 * Log visitor for a one-revision range; stores the single entry and stops.
 */
final class FirstRevisionCollector implements LogVisitor {
  
  final int index;
  final LogEntry2[] result;
  
  FirstRevisionCollector (int index, LogEntry2[] result) {
    this.index = index;
    this.result = result;
  }
  
  @Override
  public boolean visit (LogEntry2 entry) {
    Preconditions.check(entry.getNumber() == index);
    result[0] = entry;
    return false;
  }
}
