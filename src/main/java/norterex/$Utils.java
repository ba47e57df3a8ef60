/*
 * Fails with IllegalArgumentException whose message holds the parameter index; for example, index
 * 1 gives "Argument 1 for @NotNull parameter must not be null".
 */
package norterex;

/**
 * The check of @NotNull parameters that the instrumented methods call when an argument is null:
 * it fails with the same message the other methods of the project throw themselves.
 */
final class $Utils {
  private $Utils() {
  }

  static void throwArgumentNull(final int index) {
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", index));
  }
}
