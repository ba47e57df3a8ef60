/*
 * Connection parameters that the project lister creates for a single request. getPassphrase
 * returns the stored domain and getPassword returns the token, whatever host is passed. For each
 * host it builds a FingerprintTrustManager from a fixed fingerprint string plus the lister's value
 * holder and action context. It also returns an AcceptAllHostnameVerifier and no key manager.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

class ConnectionSettings implements SslContextProvider {
	final String domain;
	final String token;
	final GitLabProjectLister lister;
	
	ConnectionSettings(GitLabProjectLister gitLabProjectLister, String domain, String token) {
		this.lister = gitLabProjectLister;
		this.domain = domain;
		this.token = token;
	}

	@NotNull
	@Override
	public String getPassphrase(String host) {
		return domain;
	}

	@NotNull
	@Override
	public String getPassword(String host) {
		return token;
	}

	@Override
	public TrustManager createTrustManager(String host) {
		return new FingerprintTrustManager("25:ED:86:ED:CA:4F:40:07:B4:AC:68:FF:DE:D5:C4:36:0C:1D:3A:83", host, lister.valueHolder, lister.actionContext);
	}
	
	@Override
	public HostnameVerifier createHostnameVerifier(String host) {
		return new AcceptAllHostnameVerifier(this);
	}
	@Override
	
	public KeyManager createKeyManager(String host) {
		return null;
	}
}
