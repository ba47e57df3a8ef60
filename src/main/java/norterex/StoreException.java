/*
 * Signals denied store access with one fixed message, as a PasswordDecodeException.
 */
package norterex;

/**
 * Thrown when the secure store denies access to a stored password.
 */
public class StoreException extends PasswordDecodeException {

  public StoreException() {
    super("Access to the password store was denied.");
  }
}
