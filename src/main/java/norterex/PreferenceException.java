/*
 * Checked exception for preference documents that can't be read or written, carrying a message
 * and, where given, the underlying cause.
 */
package norterex;

/**
 * A stored preference document that can't be read or written: a malformed value, an unknown
 * object type, or an object that refuses its data.
 */
public class PreferenceException extends Exception {

  public PreferenceException(String message) {
    super(message);
  }

  public PreferenceException(String message, Throwable cause) {
    super(message, cause);
  }
}
