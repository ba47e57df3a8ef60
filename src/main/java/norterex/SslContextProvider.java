/*
 * Declares per-realm lookups for a password, trust manager, hostname verifier and key manager, and
 * a passphrase lookup per key path; any of them may return null.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.Nullable;

public interface SslContextProvider {
	
	@Nullable
	String getPassphrase(String keyPath);

	@Nullable
	String getPassword(String realmName);

	@Nullable
	TrustManager createTrustManager(String realmName);

	@Nullable
	HostnameVerifier createHostnameVerifier(String realmName);

	@Nullable
	KeyManager createKeyManager(String realmName);

}
