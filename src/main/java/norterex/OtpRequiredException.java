/*
 * IOException subtype with no members, thrown when a reply's OTP header demands a retry.
 */
package norterex;

import java.io.IOException;

class OtpRequiredException extends IOException {
}
