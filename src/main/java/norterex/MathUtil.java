/*
 * Static helpers that test a number against inclusive bounds or force it inside them.
 */
package norterex;

/**
 * Range checks and clamping of numbers; both bounds are inclusive.
 */
public final class MathUtil {

  private MathUtil() {
  }

  /**
   * Whether min <= value <= max.
   */
  public static boolean inRange(long min, long value, long max) {
    return min <= value && value <= max;
  }

  /**
   * The value, raised to min or lowered to max if it lies outside them.
   */
  public static int clamp(int min, int value, int max) {
    // For clamp(0, 7, 3), min(7, 3) is 3 and max(0, 3) is 3; when min exceeds max, min wins.
    return Math.max(min, Math.min(value, max));
  }

  public static double clamp(double min, double value, double max) {
    return Math.max(min, Math.min(value, max));
  }
}
