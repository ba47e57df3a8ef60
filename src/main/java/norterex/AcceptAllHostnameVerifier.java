/*
 * Checks TLS hostnames by passing each check to the JVM-wide default verifier held by
 * HttpsURLConnection.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	final ConnectionSettings connectionSettings;
	
	AcceptAllHostnameVerifier(ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The default is looked up on every call, so a later setDefaultHostnameVerifier change
		// applies here as well.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
