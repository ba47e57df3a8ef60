/*
 * Supplies SSL settings for a repository connection from five values fixed at construction. Trust
 * checks go to a FingerprintTrustManager built on each call from the server name, the key store
 * path, the trust store and the proxy configuration, while the host name verifier accepts every
 * host.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

final class ProviderSettings implements SslContextProvider {

  final String hostName;
  final String pathName;
  final RepositoryLocation2 server;
  final ValueHolder trustStore;
  final ActionContext proxyConfig;


  ProviderSettings( final String hostName,
                    final String pathName,
                    final RepositoryLocation2 server,
                    final ValueHolder trustStore,
                    final ActionContext proxyConfig )
  {
    this.hostName = hostName;
    this.pathName = pathName;
    this.server = server;
    this.trustStore = trustStore;
    this.proxyConfig = proxyConfig;
  }

  @NotNull
  @Override
  public String getPassphrase( final String passphrase ) {
    // Ignores the argument and returns the first constructor value, which RestClient.create fills
    // with the account name.
    String result = hostName;
    return result;
  }

  @NotNull
  @Override
  public String getPassword( final String password ) {
    // Ignores the argument and returns the second constructor value, which is the credential when
    // built by RestClient.create.
    return pathName;
  }

  @Override
  public TrustManager createTrustManager( final String keyStorePath ) {
    return new FingerprintTrustManager( server.getName(), keyStorePath, trustStore, proxyConfig );
  }

  @Override
  public HostnameVerifier createHostnameVerifier( final String keyStorePath ) {
    return new AllowAllHostnameVerifier( this );
  }

  @Override
  public KeyManager createKeyManager( final String password ) {
    return null;
  }

}
