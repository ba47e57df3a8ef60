/*
 * Preference exception for a stored value of the wrong form; the reader throws it for a type name
 * its factory doesn't know.
 */
package norterex;

/**
 * A stored preference whose value doesn't have the expected form, such as a required entry that
 * is missing.
 */
public class PreferenceFormatException extends PreferenceException {

  public PreferenceFormatException(String message) {
    super(message);
  }
}
