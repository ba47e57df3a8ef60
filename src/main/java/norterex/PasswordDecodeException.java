/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package norterex;

/**
 * Thrown when a stored password cannot be read back from its stored form.
 */
public class PasswordDecodeException extends Exception {

  public PasswordDecodeException(String message) {
    super(message);
  }
}
