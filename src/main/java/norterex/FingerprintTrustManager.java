/*
 * Decides whether to trust a TLS server by fingerprinting the first certificate it presents and
 * comparing that value against one stored per host. If no value is stored it falls back to an
 * expected fingerprint, and failing that it prompts the user. The constructor reduces a URL to its
 * host part, which becomes the key in the ValueHolder. A fingerprint the user accepts is stored,
 * so the next check for that host passes without a prompt.
 */
package norterex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FingerprintTrustManager implements X509TrustManager {
  @NotNull
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.transport.http");

  @Nullable
  private final String expectedFingerprint; // may be null
  @NotNull
  private final ValueHolder store;
  @NotNull
  final String host;
  @NotNull
  final ActionContext prompter;

  /**
   * Digests the DER encoding of the certificate and joins the bytes as upper-case hex pairs
   * separated by colons. For example, bytes 0x0A and 0xFF give 0A:FF, and a 20-byte digest gives
   * 59 characters.
   */
  public static String fingerprint(X509Certificate cert, String algorithm) throws CertificateException {
    byte[] encoded = cert.getEncoded();
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      throw new CertificateException("Can't create MD5-digest!");
    }
    byte[] md5Fingerprint = digest.digest(encoded);
    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < md5Fingerprint.length; i++) {
      appendHex(md5Fingerprint[i], hexString);
      if (i < md5Fingerprint.length - 1)
        hexString.append(":");
    }
    return hexString.toString();
  }

  public FingerprintTrustManager(@Nullable String expectedFingerprint, @NotNull String host, @NotNull ValueHolder store, @NotNull ActionContext prompter) {
    this.expectedFingerprint = expectedFingerprint;
    // reduce a URL to the part between the scheme and the first path slash
    int p = host.indexOf("://");
    if (p > 0) {
      p += 3;
      int q = host.indexOf('/', p);
      if (q >= 0) {
        host = host.substring(p, q);
      }
    }
    this.host = host;
    this.store = store;
    this.prompter = prompter;
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    LOG.debug("getAcceptedIssuers");
    return new X509Certificate[0];
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
    LOG.debug("checkClientTrusted " + chain + " " + authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    if (chain == null || chain.length == 0)
      throw new CertificateException("The server '" + host + "' did not present a certificate.");
    String fingerprint = fingerprint(chain[0], "SHA");
    String oldFingerprint = store.getValue(host);
    // A stored fingerprint takes precedence: if it differs, expectedFingerprint is not consulted,
    // and the user is asked with the old value passed in.
    if (oldFingerprint != null) {
      if (ObjectUtil.equal(fingerprint, oldFingerprint))
        return;
    }
    else if (expectedFingerprint != null) {
      if (ObjectUtil.equal(fingerprint, expectedFingerprint)) {
        store.setValue(host, expectedFingerprint);
        return;
      }
    }
    // Rejection throws a CertificateException, which fails the check. Acceptance overwrites the
    // value stored for the host.
    if (!new FingerprintPageFactory(this, fingerprint, oldFingerprint).execute())
      throw new CertificateException("The fingerprint of the server '" + host + "' has been rejected by the user.");
    store.setValue(host, fingerprint);
  }

  private static void appendHex(byte b, StringBuffer hexString) {
    char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    // Masking after the byte is widened to int keeps negative bytes in range. For example,
    // (byte)0xFF gives high digit 15 and low digit 15, which print as FF.
    int highDigit = (b & 0xF0) >> 4;
    int lowDigit = b & 0x0F;
    hexString.append(hexDigits[highDigit]);
    hexString.append(hexDigits[lowDigit]);
  }
}
