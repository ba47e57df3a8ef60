/*
 * Accepts a token only when it is non-empty and every char lies in one range.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks an access token before it is sent in a request header: it must be made of visible ASCII
 * characters only, without spaces or line breaks.
 */
final class TokenValidator {
  private TokenValidator() {
  }

  public static boolean isValid(@NotNull String token) {
    if (token.isEmpty()) {
      return false;
    }
    for (int i = 0; i < token.length(); i++) {
      final char c = token.charAt(i);
      // '!' to '~' spans printable ASCII without space, so space, control characters, line breaks
      // and any non-ASCII char fail.
      if (c < '!' || c > '~') {
        return false;
      }
    }
    return true;
  }
}
