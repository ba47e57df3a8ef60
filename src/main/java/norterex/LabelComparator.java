/*
 * Sorts any objects by a label that a subclass supplies, comparing without regard to case first
 * and with regard to case to break ties.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders items by the label that a subclass gives each of them, ignoring case first; labels that
 * differ only in case keep a fixed order.
 */
public abstract class LabelComparator implements Comparator<Object> {

  protected abstract String getLabel(Object item);

  @Override
  public int compare(Object o1, Object o2) {
    final String label1 = getLabel(o1);
    final String label2 = getLabel(o2);
    final int result = String.CASE_INSENSITIVE_ORDER.compare(label1, label2);
    // Falls back to case-sensitive order only on a case-insensitive tie, so "a" and "A" always
    // come out as "A" then "a". Both labels must be non-null for either comparison.
    return result != 0 ? result : label1.compareTo(label2);
  }
}
