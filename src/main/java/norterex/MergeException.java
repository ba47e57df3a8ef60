/*
 * A checked exception that carries only a message, for a merge that failed.
 */
package norterex;

/**
 * Thrown when a merge cannot be carried out.
 */
public class MergeException extends Exception {
  public MergeException(String message) {
    super(message);
  }
}
