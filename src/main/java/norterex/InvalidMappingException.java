/*
 * Checked exception whose cause-wrapping form copies the cause's own message, so the shown text is
 * not prefixed with the cause's class name.
 */
package norterex;

/**
 * A branch mapping between an SVN path and a Git ref name that is not well formed, such as a
 * path with an empty segment or a segment with several '*'.
 */
public class InvalidMappingException extends Exception {

  public InvalidMappingException(String message) {
    super(message);
  }

  public InvalidMappingException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
