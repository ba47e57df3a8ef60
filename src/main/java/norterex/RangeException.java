/*
 * Checked exception for a position outside a BoundedIntSource's bounds.
 */
package norterex;

/**
 * A position lies outside the bounds of a {@link BoundedIntSource}.
 */
public class RangeException extends Exception {

  public RangeException(String message) {
    super(message);
  }
}
