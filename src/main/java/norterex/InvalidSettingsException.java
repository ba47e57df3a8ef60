package norterex;

/**
 * A stored settings document that was read but doesn't describe the settings expected of it,
 * such as a root element that stands for another kind of store.
 */
public class InvalidSettingsException extends Exception {

  public InvalidSettingsException(String message) {
    super(message);
  }
}
