/*
 * Builds an X509KeyManager for TLS client authentication from a PKCS12 file and answers every
 * key-manager query by delegating to a fixed array of key managers. loadFromPkcs12 reads the
 * keystore, turns it into key managers through a SunX509 factory and wraps them with no preferred
 * alias. Each query method asks the X509 managers in array order and returns the first non-null
 * answer, so an earlier manager shadows later ones for the same alias. Only chooseClientAlias can
 * skip delegation, when a preferred alias was given.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A simple {@link X509KeyManager} implementation based on an array of key
 * managers.
 */
public class ClientCertificateKeyManager implements X509KeyManager {
	/**
	 * Delegates in array order; entries that are not X509KeyManager are skipped on every call.
	 */
	private final KeyManager[] managers;
	/**
	 * When non-null, chooseClientAlias returns it without consulting any delegate.
	 */
	private final String preferredAlias;

	@Nullable
	public static X509KeyManager loadFromPkcs12(@NotNull File certFile, @Nullable String certPassphrase) throws IOException {
		// A null or empty passphrase is rejected before the file is opened.
		if ((certPassphrase == null) || (certPassphrase.length() == 0)) {
			throw new IOException("No client certificate passphrase supplied (did you forget to specify?).");
		}
		
		char[] passphrase = certPassphrase.toCharArray();
		KeyStore keyStore = null;
		// The stream is closed by try-with-resources once load has read it, and security failures
		// are rethrown as IOException so callers handle one exception type.
		try (InputStream is = new FileInputStream(certFile)) {
			keyStore = KeyStore.getInstance("PKCS12");
			if (keyStore != null) {
				keyStore.load(is, passphrase);
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		
		KeyManager[] keyManagers = null;
		if (keyStore != null) {
			try {
				KeyManagerFactory accessManagerFactory = KeyManagerFactory.getInstance("SunX509");
				if (accessManagerFactory != null) {
					// The store passphrase is reused as the key passphrase, so a private key
					// protected by a different password fails here and surfaces as an IOException.
					accessManagerFactory.init(keyStore, passphrase);
					keyManagers = accessManagerFactory.getKeyManagers();
				}
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		
		if (keyManagers != null) {
			return new ClientCertificateKeyManager(keyManagers, null);
		} else {
			return null;
		}
	}
	
	/**
	 * @param managers
	 *            the managers
	 * @param preferredAlias
	 *            the preferred client alias (null = none)
	 */
	public ClientCertificateKeyManager(@NotNull KeyManager[] managers, @Nullable String preferredAlias) {
		this.managers = managers;
		this.preferredAlias = preferredAlias;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		for (X509KeyManager m : filterX509Managers(this.managers)) {
			String[] a = m.getClientAliases(keyType, issuers);
			if (a != null) {
				return a;
			}
		}

		return null;
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		// A preferred alias wins even if no delegate holds a key for it.
		if (this.preferredAlias != null) {
			return this.preferredAlias;
		}

		for (X509KeyManager m : filterX509Managers(this.managers)) {
			String a = m.chooseClientAlias(keyType, issuers, socket);
			if (a != null) {
				return a;
			}
		}

		// With no preferred alias and no delegate choosing one, the empty string is returned
		// rather than null.
		return "";
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		for (X509KeyManager m : filterX509Managers(this.managers)) {
			String[] a = m.getServerAliases(keyType, issuers);
			if (a != null) {
				return a;
			}
		}

		return null;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		for (X509KeyManager m : filterX509Managers(this.managers)) {
			String a = m.chooseServerAlias(keyType, issuers, socket);
			if (a != null) {
				return a;
			}
		}

		return null;
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		for (X509KeyManager m : filterX509Managers(this.managers)) {
			X509Certificate[] c = m.getCertificateChain(alias);
			if (c != null) {
				return c;
			}
		}

		return null;
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		for (X509KeyManager m : filterX509Managers(this.managers)) {
			PrivateKey k = m.getPrivateKey(alias);
			if (k != null) {
				return k;
			}
		}

		return null;
	}

	/**
	 * Builds a fresh list on each call and keeps array order, which sets delegation priority.
	 */
	private static List<X509KeyManager> filterX509Managers(KeyManager[] managers) {
		List<X509KeyManager> ret = new ArrayList<X509KeyManager>();
		for (KeyManager m : managers) {
			if (m instanceof X509KeyManager) {
				ret.add((X509KeyManager) m);
			}
		}

		return ret;
	}
}
