/*
 * Checked license error whose message is either the fixed "Invalid license" or, when wrapping a
 * cause, the cause's description.
 */
package norterex;

/**
 * A license file that cannot be read, has no signature block or does not verify.
 */
public class InvalidLicenseException extends Exception {

  public InvalidLicenseException() {
    super("Invalid license");
  }

  public InvalidLicenseException(Throwable cause) {
    super(cause);
  }
}
