/*
 * Checked exception for text of the wrong shape, with or without the underlying cause.
 */
package norterex;

/**
 * Thrown when stored text, such as a config section, a ref name or commit metadata, does not have
 * the expected format.
 */
public class ConfigFormatException extends Exception {
  public ConfigFormatException(String message) {
    super(message);
  }

  public ConfigFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
