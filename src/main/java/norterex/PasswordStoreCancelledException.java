/*
 * Checked exception with a fixed message, reporting that access to the password store was
 * cancelled.
 */
package norterex;

public class PasswordStoreCancelledException extends Exception {

  public PasswordStoreCancelledException() {
    super("Access to password store cancelled.");
  }

}
