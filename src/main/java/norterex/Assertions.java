/*
 * Reads the class's assertion status once, when the class loads, into a constant that callers
 * test.
 */
package norterex;

/**
 * Whether the program runs with assertions enabled (java -ea); checks that only repeat work done
 * elsewhere run only then.
 */
public final class Assertions {
  /**
   * Fixed at class initialization; it is true only when assertions are enabled for this class or
   * its package.
   */
  public static final boolean enabled = Assertions.class.desiredAssertionStatus();

  private Assertions() {
  }
}
