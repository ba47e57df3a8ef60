/*
 * Static helpers that keep no state; the class cannot be instantiated.
 */
package norterex;

/**
 * Rounding of doubles to ints, and the distance between two points.
 */
public final class RoundingUtil {
  private RoundingUtil() {
  }

  /** Rounds half up to the nearest int. */
  public static int round(double value) {
    // Math.round returns a long, which is cast to int; 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.round(value);
  }

  /** The straight-line distance between (x1, y1) and (x2, y2). */
  public static double distance(int x1, int y1, int x2, int y2) {
    final double dx = x2 - x1;
    final double dy = y2 - y1;
    // Example: (0, 0) to (3, 4) gives sqrt(9 + 16) = 5.0.
    return Math.sqrt(dx * dx + dy * dy);
  }
}
