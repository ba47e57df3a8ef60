/*
 * Has a single method, so a lambda can implement it, as NONE does.
 */
package norterex;

/**
 * Polled by long scans and hashing loops to learn whether the work should stop.
 */
public interface Cancellable {
  /**
   * Never cancelled.
   */
  Cancellable NONE = () -> false;

  boolean isCancelled();
}
