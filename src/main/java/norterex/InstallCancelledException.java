/*
 * Checked exception for an install the user backed out of; its message is shown to the user as a
 * warning.
 */
package norterex;

/**
 * Signals that the user cancelled the installation of an update, so nothing was changed; the
 * message says so to the user.
 */
public class InstallCancelledException extends Exception {

  public InstallCancelledException(String message) {
    super(message);
  }
}
