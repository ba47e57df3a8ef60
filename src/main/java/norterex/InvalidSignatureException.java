/*
 * Subtype of InvalidLicenseException with its fixed message, so handlers of license errors catch
 * it too.
 */
package norterex;

/**
 * The signature of a license file is missing or does not match its content.
 */
public class InvalidSignatureException extends InvalidLicenseException {

  public InvalidSignatureException() {
    super();
  }
}
