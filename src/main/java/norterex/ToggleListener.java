/*
 * Listener with one callback. By default install just calls updated, so the first sync reuses the
 * change logic.
 */
package norterex;

/**
 * Follows a state that is switched on and off and updates what depends on it.
 */
interface ToggleListener {
  /**
   * Called whenever the state changed.
   */
  void updated();

  /**
   * Brings what depends on the state in line with it once, before the first change is reported.
   */
  default void install() {
    updated();
  }
}
