/*
 * disableVerification installs two process-wide defaults: a TLS context whose trust manager
 * accepts every certificate chain, and a host name verifier that accepts every host. These
 * defaults apply to HTTPS connections, and to SSL contexts obtained through the defaults, after
 * the call.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off certificate and host name checks for HTTPS connections, as the http.ssl.noVerify
 * setting asks.
 */
public final class SslConfigurer {
  private SslConfigurer() {
  }

  public static void disableVerification() {
    final TrustManager trustAll = new X509TrustManager() {
      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // no check: verification is off
      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // no check: verification is off
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no issuer is named.
        return new X509Certificate[0];
      }
    };

    try {
      final SSLContext context = SSLContext.getInstance("TLS");
      // Null key managers and a null random source make the JVM use its default ones.
      context.init(null, new TrustManager[]{trustAll}, null);
      SSLContext.setDefault(context);
      HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
    catch (GeneralSecurityException e) {
      // If the context cannot be set up, the error is logged and the method returns early, so the
      // host name verifier is left unchanged as well.
      LoggerFactory.getLogger("norterex.system").error("could not disable SSL verification", e);
      return;
    }

    HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
      @Override
      public boolean verify(String hostname, SSLSession session) {
        return true;
      }
    });
  }
}
