/*
 * Every logger getter returns the same static logger, named "norterex.svn". The boolean checks all
 * lead to fail, and the value checks all lead to check(T). check(T) returns its argument unchanged
 * when it is not null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log and the assertions of the SVN bridge and its helpers. A failed assertion throws at once:
 * a null value a NullPointerException, any other failure an IllegalStateException; each failure is
 * logged first.
 */
public final class SvnLog {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.svn");

  private SvnLog() {
  }

  @NotNull
  public static Logger2 logger() {
    return LOG;
  }

  @NotNull
  public static Logger2 get() {
    return LOG;
  }

  @NotNull
  public static Logger2 getLogger() {
    return LOG;
  }

  /**
   * The exception is logged with its stack trace before it is thrown, so it appears in the log
   * even if a caller catches it.
   */
  public static void fail(String message) {
    final IllegalStateException e = new IllegalStateException(message);
    LOG.error(message, e);
    throw e;
  }

  public static void assertTrue(boolean condition) {
    if (!condition) {
      fail("Assertion failed");
    }
  }

  public static void assertTrue(boolean condition, String message) {
    if (!condition) {
      fail(message);
    }
  }

  /**
   * Example: assertEquals(3, 4) fails with the message "Expected 3 but was 4".
   */
  public static void assertEquals(int expected, int actual) {
    if (expected != actual) {
      fail("Expected " + expected + " but was " + actual);
    }
  }

  /**
   * Both check overloads for booleans behave exactly like the matching assertTrue.
   */
  public static void check(boolean condition) {
    assertTrue(condition);
  }

  public static void check(boolean condition, String message) {
    assertTrue(condition, message);
  }

  /**
   * Returns the value, which must not be null.
   */
  @NotNull
  public static <T> T check(@Nullable T value) {
    if (value == null) {
      final NullPointerException e = new NullPointerException("Value must not be null");
      LOG.error("Value must not be null", e);
      throw e;
    }
    return value;
  }

  /**
   * checkNotNull, assertNotNull, nonNull and requireValue simply call check(T) and add nothing.
   */
  @NotNull
  public static <T> T checkNotNull(@Nullable T value) {
    return check(value);
  }

  @NotNull
  public static <T> T assertNotNull(@Nullable T value) {
    return check(value);
  }

  @NotNull
  public static <T> T nonNull(@Nullable T value) {
    return check(value);
  }

  @NotNull
  public static <T> T requireValue(@Nullable T value) {
    return check(value);
  }
}
