/*
 * The alias methods all route to two checks: check for states and values, and checkArgument for
 * arguments. The same failure shows whichever name a caller uses, and these checks run whether or
 * not Java assertions are enabled.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Checks of the program's own assumptions. A failed check throws at once: a false argument
 * condition an IllegalArgumentException, a null value a NullPointerException, any other false
 * condition an IllegalStateException.
 */
public final class Preconditions {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.preconditions");

  private Preconditions() {
  }

  public static void check(boolean condition) {
    if (!condition) {
      throw new IllegalStateException("Check failed");
    }
  }

  public static void check(boolean condition, String message) {
    if (!condition) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * Returns the value, which must not be null.
   */
  public static <T> T check(@Nullable T value) {
    // Returns its argument, so a call can check and assign in one expression.
    if (value == null) {
      throw new NullPointerException("Value must not be null");
    }
    return value;
  }

  public static void a(boolean condition) {
    check(condition);
  }

  public static <T> T a(@Nullable T value) {
    return check(value);
  }

  public static void checkState(boolean condition) {
    check(condition);
  }

  public static void checkTrue(boolean condition) {
    check(condition);
  }

  /**
   * Despite its name, this always runs, whether or not the JVM enables assertions.
   */
  public static void assertTrue(boolean condition) {
    check(condition);
  }

  /**
   * The one check that throws IllegalArgumentException, so a bad argument can be told apart from a
   * broken state.
   */
  public static void checkArgument(boolean condition) {
    if (!condition) {
      throw new IllegalArgumentException("Argument check failed");
    }
  }

  public static <T> T checkNotNull(@Nullable T value) {
    return check(value);
  }

  public static <T> T assertNotNull(@Nullable T value) {
    return check(value);
  }

  public static <T> T notNull(@Nullable T value) {
    return check(value);
  }

  public static <T> T requireNonNull(@Nullable T value) {
    return check(value);
  }

  public static <T> T require(@Nullable T value) {
    return check(value);
  }

  /**
   * Both dimensions of a screen size must be positive.
   */
  public static void checkSize(int width, int height) {
    if (width <= 0 || height <= 0) {
      // Example: checkSize(0, 600) throws with the message Invalid size 0x600.
      throw new IllegalStateException("Invalid size " + width + "x" + height);
    }
  }

  /**
   * Rethrows a checked failure unchecked, for callers that don't declare it; errors pass as they are.
   */
  public static void propagate(Throwable e) {
    // Never returns normally. Errors and runtime exceptions are rethrown as the same object, and
    // checked exceptions become the cause of a new RuntimeException.
    if (e instanceof Error) {
      throw (Error)e;
    }
    if (e instanceof RuntimeException) {
      throw (RuntimeException)e;
    }
    throw new RuntimeException(e);
  }

  /**
   * Logs a failure that can't be handed on, such as one of a background start.
   */
  public static void reportFailure(Exception e) {
    LOG.error(e);
  }
}
