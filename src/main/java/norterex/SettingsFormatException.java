package norterex;

/**
 * Thrown when a settings file is not a well-formed settings document, so that nothing can be read
 * from it.
 */
public class SettingsFormatException extends Exception {
  public SettingsFormatException(String message) {
    super(message);
  }

  public SettingsFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
