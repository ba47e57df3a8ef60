/*
 * Prepares URL-encoded license credentials once and uses them to pick the URL text it returns. The
 * constructor asks the store to build identity bytes, encodes them as license text, and
 * URL-encodes that; a null at either step leaves no credentials. getText then prefers explicit
 * extra info, then the stored credentials for an update URL, and falls back to a purchase URL.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlCredentials implements LicenseTextSource {

  private final String encodedCredentials;

  public UrlCredentials(LicenseStore credentials) {
    byte[] identity = credentials.build(true);
    final String credentialspecification = identity == null ? null : credentials.encodeLicense(identity);
    // Stays null when build returned null or encodeLicense produced null, which hasCredentials
    // reports as false.
    encodedCredentials = credentialspecification == null ? null : urlEncode(credentialspecification);
  }

  @Override
  public String getText(String key, String additionalInfo) {
    final String result;
    if (additionalInfo != null) {
      // Extra info is encoded on each call and takes precedence over the stored credentials.
      result = LicenseMessages.updateUrl(urlEncode(additionalInfo), key);
    } else if (encodedCredentials != null) {
      result = LicenseMessages.updateUrl(encodedCredentials, key);
    } else {
      result = LicenseMessages.purchaseUrl(key);
    }
    return result;
  }

  @Override
  public String getName() {
    return LicenseImages.nameFor(hasCredentials());
  }

  public boolean hasCredentials() {
    return encodedCredentials != null;
  }

  private static String urlEncode(String credentials) {
    final String result;
    try {
      // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b/c" becomes
      // "a+b%2Fc". UTF-8 is always supported, so the checked exception is only wrapped.
      result = URLEncoder.encode(credentials, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new UnexpectedFailure(e);
    }
    return result;
  }

}
