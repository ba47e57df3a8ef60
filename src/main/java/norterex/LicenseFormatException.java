/*
 * A checked exception; LicenseStore.migrate throws it with a message when the earlier file holds
 * no license that verifies.
 */
package norterex;

/**
 * A license file of an earlier version whose content is not a license.
 */
public class LicenseFormatException extends Exception {

  public LicenseFormatException(String message) {
    super(message);
  }

  public LicenseFormatException(Throwable cause) {
    super(cause);
  }
}
