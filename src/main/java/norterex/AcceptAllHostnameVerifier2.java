/*
 * Supplies the HostnameVerifier that ServerConnectionSettings hands out; it keeps the settings
 * that created it, but verify never reads them or the session.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier2 implements HostnameVerifier {
   final ServerConnectionSettings connection;

   AcceptAllHostnameVerifier2(final ServerConnectionSettings connection) {
      this.connection = connection;
   }

   // accepts every host name
   @Override
   public boolean verify(final String hostname, final SSLSession session) {
      // The result is true whatever hostname and session are passed.
      return true;
   }
}
