/*
 * A host name verifier that accepts every host name for every session; ProviderSettings creates a
 * new one on each call and passes itself as owner.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
  final ProviderSettings owner;

  AllowAllHostnameVerifier( final ProviderSettings owner ) {
    this.owner = owner;
  }

  @Override
  public boolean verify( final String string, final SSLSession session ) {
    // host names are not checked
    return true;
  }
}
