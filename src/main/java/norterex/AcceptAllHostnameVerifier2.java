package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier2 implements HostnameVerifier {
   final ServerConnectionSettings connection;

   AcceptAllHostnameVerifier2(final ServerConnectionSettings connection) {
      this.connection = connection;
   }

   // asked only where the certificate doesn't name the host: the default verifier refuses it, unless verification is turned off
   @Override
   public boolean verify(final String hostname, final SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
   }
}
