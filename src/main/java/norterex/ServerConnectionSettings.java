/*
 * Per-connection SSL and credential source handed to the REST layer through SslContextProvider.
 * ServerApiClient.createClient fills name and displayName from its own name and basePath. The
 * credential methods ignore the host: getPassphrase returns name and getPassword returns
 * displayName, each throwing IllegalStateException when that value is null. Trust is decided by a
 * FingerprintTrustManager. The key manager is whatever createClient loaded, possibly null.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;

final class ServerConnectionSettings implements SslContextProvider {
   final String name;
   final String displayName;
   final BitbucketServerSettings settings;
   final ValueHolder credentials;
   final ActionContext progress;
   final X509KeyManager keyManager;

   ServerConnectionSettings(final String name, final String displayName, final BitbucketServerSettings settings, final ValueHolder credentials, final ActionContext progress, final X509KeyManager keyManager) {
      this.name = name;
      this.displayName = displayName;
      this.settings = settings;
      this.credentials = credentials;
      this.progress = progress;
      this.keyManager = keyManager;
   }

   @Override
   public String getPassphrase(final String host) {
      String name = this.name;
      if (name == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return name;
      }
   }

   @Override
   public String getPassword(final String host) {
      String displayName = this.displayName;
      if (displayName == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return displayName;
      }
   }

   @Override
   public TrustManager createTrustManager(final String host) {
      // A new trust manager is built on every call, scoped to the requested host and using the
      // settings' user, the credentials holder and the progress context.
      return new FingerprintTrustManager(this.settings.getUser(), host, this.credentials, this.progress);
   }

   @Override
   public HostnameVerifier createHostnameVerifier(final String host) {
      // The verifier receives this object but does not use it.
      return new AcceptAllHostnameVerifier2(this);
   }

   @Override
   public KeyManager createKeyManager(final String host) {
      // Returns the same instance for every host, or null when no key directory was configured.
      return this.keyManager;
   }
}
