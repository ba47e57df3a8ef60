/*
 * Holds one shared do-nothing Runnable in a static field.
 */
package norterex;

/**
 * Shared callbacks for calls that want a Runnable where the caller has nothing to run.
 */
final class AbstractCallbacks {
  /** Runs nothing; passed where no follow-up is wanted. */
  public static final Runnable NO_OP = () -> {
  };

  /**
   * Private, so the class is never instantiated.
   */
  private AbstractCallbacks() {
  }
}
