package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
  final ProviderSettings owner;

  AllowAllHostnameVerifier( final ProviderSettings owner ) {
    this.owner = owner;
  }

  @Override
  public boolean verify( final String string, final SSLSession session ) {
    // asked only where the certificate doesn't name the host: the default verifier refuses it, unless verification is turned off
    return HttpsURLConnection.getDefaultHostnameVerifier().verify( string, session );
  }
}
