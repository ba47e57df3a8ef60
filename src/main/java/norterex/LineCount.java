/*
 * Wraps one int, the one-based start line of one hunk side as read from the hunk header.
 */
package norterex;

/**
 * The start line of one side of a hunk, as its header gives it.
 */
public final class LineCount {
  private final int count;

  public LineCount(int count) {
    this.count = count;
  }

  /**
   * The one-based line at which the hunk starts on this side.
   */
  public int getCount() {
    return count;
  }
}
