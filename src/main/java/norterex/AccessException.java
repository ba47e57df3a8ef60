/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package norterex;

/**
 * Thrown when access to stored credentials or a repository is refused.
 */
public class AccessException extends RuntimeException {

  public AccessException(String message) {
    super(message);
  }
}
