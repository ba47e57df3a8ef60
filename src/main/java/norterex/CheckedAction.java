/*
 * The default execute just returns check, so an implementer puts both the test and the work in
 * check.
 */
package norterex;

/**
 * An action that runs only when it applies to the current state, and tells whether it ran. It is
 * the {@link Executable} that a tree runs as its default action.
 */
public interface CheckedAction extends Executable {
  boolean check();

  @Override
  default boolean execute() {
    return check();
  }
}
