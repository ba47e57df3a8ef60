/*
 * Position-based rules for walking an indexed list and for reporting the selection.
 */
package norterex;

/**
 * Decides, by position, which entries of an indexed list are taken, which are stepped over, and
 * is told which one gets selected.
 */
public interface IndexFilter {

  boolean accepts(int index);

  boolean skips(int index);

  void onSelect(int index);
}
