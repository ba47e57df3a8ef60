/*
 * Builds a JDK trust manager once, at construction, and forwards every trust check to it. With a
 * CA file path, the file's certificates go into a new in-memory key store, and only they serve as
 * trust anchors. With null, the factory gets no key store and falls back to the runtime's default
 * trust material. The first X.509 manager the factory offers becomes the delegate.
 */
package norterex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.Nullable;

/**
 * Trusts the server certificates issued by the certificates of a CA file (PEM or DER, as the
 * Mercurial cacerts setting names it); without a file, the Java runtime's trusted certificates.
 */
class StoreTrustManager implements X509TrustManager {

  private final X509TrustManager delegate;

  public StoreTrustManager(@Nullable String store) throws IOException, GeneralSecurityException {
    KeyStore keyStore = null;
    if (store != null) {
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // load(null, null) makes the new key store empty and usable; calling setCertificateEntry on
      // a store that was never loaded throws.
      keyStore.load(null, null);
      try (InputStream in = new FileInputStream(store)) {
        int i = 0;
        // Every certificate in the file is added under its own alias (ca-0, ca-1 and so on), so
        // later certificates don't replace earlier ones.
        for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
          keyStore.setCertificateEntry("ca-" + i++, certificate);
        }
      }
    }

    final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null keyStore here is the no-file case, which selects the runtime's default trusted
    // certificates.
    factory.init(keyStore);
    X509TrustManager found = null;
    for (TrustManager manager : factory.getTrustManagers()) {
      if (manager instanceof X509TrustManager) {
        found = (X509TrustManager)manager;
        break;
      }
    }
    if (found == null) {
      throw new GeneralSecurityException("No X.509 trust manager available.");
    }
    delegate = found;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    delegate.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    delegate.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return delegate.getAcceptedIssuers();
  }
}
