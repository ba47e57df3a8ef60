/*
 * Process failure about an external executable, flagged by whether its message is meant for users.
 * The notConfigured and notFound factories build user-facing messages that point to the
 * Preferences. wrap keeps an underlying cause and is never user-facing.
 */
package norterex;

public final class ExecutableException extends ProcessException {
  private final boolean userFacing;

  public static ExecutableException notConfigured(String executable) {
    return new ExecutableException("The '" + executable + "' executable has not been configured in the Preferences.", true);
  }

  public static ExecutableException notFound(String executable) {
    return new ExecutableException("The '" + executable + "' executable configured in the Preferences does not exist.", true);
  }

  public static ExecutableException wrap(Throwable exception) {
    return new ExecutableException(exception);
  }

  private ExecutableException(String message, boolean userFacing) {
    super(message);
    this.userFacing = userFacing;
  }

  private ExecutableException(Throwable cause) {
    super(cause);
    // A wrapped exception's message comes from its cause, so it is not marked as text to show to
    // users.
    userFacing = false;
  }

  public boolean isUserFacing() {
    return userFacing;
  }
}
