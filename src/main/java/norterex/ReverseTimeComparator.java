/*
 * Comparator for LogItems that negates ObjectUtil.compare of the items' dates in milliseconds, so
 * its order is the reverse of that comparison. compare casts both arguments to LogItem, so other
 * types throw ClassCastException.
 */
package norterex;

import java.util.Comparator;

/**
 * Implements Comparator, package-private
 */
class ReverseTimeComparator implements Comparator {

  /**
   * HistoryPanel.this
   */
  final HistoryPanel owner;

  ReverseTimeComparator(HistoryPanel owner) {
    this.owner = owner;
  }

  public int compareTime(LogItem entry1, LogItem entry2) {
    return -ObjectUtil.compare(entry1.getDate().getTime(), entry2.getDate().getTime());
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    return compareTime((LogItem) obj1, (LogItem) obj2);
  }
}
