package norterex;

/**
 * An action that runs only when it applies to the current state, and tells whether it ran.
 */
public interface CheckedAction {
  boolean check();
}
