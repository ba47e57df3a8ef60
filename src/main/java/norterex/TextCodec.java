/*
 * Percent-encodes a stored password as UTF-8 so that it can sit in the user info of a URL.
 */
package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a password read from the secure store into the form that the user info of a URL carries,
 * such as the proxy URL handed to git: percent-encoded, so that ':', '@' and '/' in it stay part
 * of the password.
 */
public final class TextCodec {

  private TextCodec() {
  }

  /**
   * The stored password for a URL, or null where none is stored.
   */
  @Nullable
  public static String decode(@Nullable String stored) {
    // Where Strings.isEmpty reports the stored value empty, there is no password and the result is
    // null.
    if (Strings.isEmpty(stored)) {
      return null;
    }
    // URLEncoder writes a space as +, which user info would read as a literal plus, so + is
    // replaced by %20. A + in the password is already %2B at this point and stays as it is.
    return URLEncoder.encode(stored, StandardCharsets.UTF_8).replace("+", "%20");
  }
}
