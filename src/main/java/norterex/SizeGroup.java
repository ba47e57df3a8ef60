/*
 * Keeps a running maximum of the sizes passed to include.
 */
package norterex;

/**
 * Rows or controls of a panel that share one size: each member's size is included, and all of
 * them take the largest, so that they line up.
 */
public class SizeGroup {
  private int size;

  /**
   * Takes a member's size into account.
   */
  public void include(int memberSize) {
    // The maximum starts at 0, so negative sizes never lower it: include(-5) and then include(3)
    // leaves 3.
    size = Math.max(size, memberSize);
  }

  /**
   * The largest size of the members so far, 0 while there are none.
   */
  public int getSize() {
    return size;
  }
}
