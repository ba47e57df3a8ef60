/*
 * Supplies SVNKit with credentials, proxy handling and certificate trust for each repository
 * location, all loaded through the SvnSettings callbacks. A credential request for one of four
 * kinds loads the matching credentials for the location and realm, stores them in a per-kind map
 * keyed by DirectoryPath and converts them into the SVNKit authentication object.
 * acknowledgeAuthentication later finds those stored credentials through the authentication's URL
 * and saves them back with the outcome. When root caching is on, accepted password and username
 * logins also record the repository root in a map shared by all instances.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationProvider;
import org.tmatesoft.svn.core.auth.ISVNProxyManager;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.auth.SVNPasswordAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSHAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSLAuthentication;
import org.tmatesoft.svn.core.auth.SVNUserNameAuthentication;
import org.tmatesoft.svn.core.internal.util.SVNURLUtil;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

class SvnAuthenticationManager implements ISVNAuthenticationManager {
	/**
	 * Shared across instances and guarded by synchronizing on itself; maps a location whose login
	 * was accepted to its looked-up repository root.
	 */
	private static final Map repositoryRoots;
	private final SvnSettings callbacks;
	/**
	 * Set from the constructor's global flag. The manager that lookupRepositoryRoot creates passes
	 * false, so its own logins never trigger another root lookup.
	 */
	private final boolean cacheRoots;
	/**
	 * Each of these maps keeps the last credentials loaded per location for one kind. An
	 * acknowledgement finds credentials only if a request for the same kind and location came
	 * first.
	 */
	private final Map sshSessions;
	private final Map simpleCredentials;
	private final Map clientCertificates;
	private final Map usernames;

	public SvnAuthenticationManager(SvnSettings callbacks, boolean global) {
		this.callbacks = callbacks;
		this.cacheRoots = global;
		this.sshSessions = new HashMap();
		this.simpleCredentials = new HashMap();
		this.clientCertificates = new HashMap();
		this.usernames = new HashMap();
	}

	/**
	 * The provider is ignored; credentials always come from the callbacks.
	 */
	public void setAuthenticationProvider(ISVNAuthenticationProvider provider) {
	}

	public ISVNProxyManager getProxyManager(SVNURL location) {
		SvnLog.getLogger().debug("Requesting proxy-manager for " + location);
		return new ProxyManagerAdapter(this.callbacks, DirectoryPath.fromUrl(location));
	}

	public TrustManager getTrustManager(SVNURL location) {
		SvnLog.getLogger().debug("Requesting trust-manager for " + location);
		return new CertificateTrustManager(DirectoryPath.fromUrl(location), this.callbacks);
	}

	@Nullable
	public SVNAuthentication getFirstAuthentication(String kind, String realm, SVNURL location) throws SVNException {
		SvnLog.getLogger().debug("Requesting first \'" + kind + "\' authentication for " + location + " (" + realm + ")");
		// The fill flag, true for the first attempt and false for later ones, is passed unchanged
		// to the load callback.
		SVNAuthentication result = this.requestAuthentication(kind, realm, location, true);
		SvnLog.getLogger().debug(" ... authentication is: " + describe(result));
		return result;
	}

	@Nullable
	public SVNAuthentication getNextAuthentication(String kind, String realm, SVNURL location) throws SVNException {
		SvnLog.getLogger().debug("Requesting next \'" + kind + "\' authentication for " + location + " (" + realm + ")");
		SVNAuthentication result = this.requestAuthentication(kind, realm, location, false);
		SvnLog.getLogger().debug(" ... authentication is: " + describe(result));
		return result;
	}

	public void acknowledgeAuthentication(boolean accepted, String kind, String realm, SVNErrorMessage errorMessage, SVNAuthentication authentication) throws SVNException {
		SvnLog.getLogger().debug("Acknowledging \'" + kind + "\' authentication for " + realm + ": " + accepted);
		SVNURL url = authentication.getURL();
		SvnLog.check(url);
		// The map key is rebuilt from the authentication's URL, matching the key that
		// requestAuthentication built from its base URL.
		DirectoryPath path = DirectoryPath.fromUrl(url);
		if ("svn.ssh".equals(kind)) {
			SshCredentials sshCredentials = (SshCredentials)this.sshSessions.get(path);
			SvnLog.check(sshCredentials);
			// A null message marks success; on rejection the error message text is passed, so
			// errorMessage must be non-null whenever accepted is false.
			this.callbacks.saveCredentials(path, realm, sshCredentials, accepted ? null : errorMessage.getMessage());
		} else if ("svn.simple".equals(kind)) {
			SimpleCredentials passwordCredentials = (SimpleCredentials)this.simpleCredentials.get(path);
			SvnLog.check(passwordCredentials);
			this.callbacks.saveKey(path, realm, passwordCredentials, accepted ? null : errorMessage.getMessage());
			// Only password and username logins lead to a repository root being recorded.
			this.rememberRoot(url, realm, accepted);
		} else if ("svn.username".equals(kind)) {
			UsernameCredentials usernameCredentials = (UsernameCredentials)this.usernames.get(path);
			SvnLog.check(usernameCredentials);
			this.callbacks.saveTunnel(path, usernameCredentials, accepted ? null : errorMessage.getMessage());
			this.rememberRoot(url, realm, accepted);
		} else {
			// Any kind other than the four handled raises InternalError, the same as in
			// requestAuthentication.
			if (!"svn.ssl.client-passphrase".equals(kind)) {
				throw new InternalError();
			}

			ClientCertificate clientCertificate = (ClientCertificate)this.clientCertificates.get(path);
			SvnLog.check(clientCertificate);
			this.callbacks.saveProxy(path, realm, clientCertificate, accepted ? null : errorMessage.getMessage());
		}

	}

	public void acknowledgeTrustManager(TrustManager trustManager) {
		SvnLog.getLogger().debug("Acknowledge trust-manager " + trustManager);
	}

	public boolean isAuthenticationForced() {
		return false;
	}

	public int getReadTimeout(SVNRepository repository) {
		// The read timeout defaults to 3600 seconds and the connect timeout to 10; a system
		// property can override each.
		return getTimeoutMillis(3600, "read");
	}

	public int getConnectTimeout(SVNRepository repository) {
		return getTimeoutMillis(10, "connect");
	}

	private SVNAuthentication requestAuthentication(String kind, String realm, SVNURL base, boolean fill) throws SVNException {
		DirectoryPath path = DirectoryPath.fromUrl(base);
		if ("svn.ssh".equals(kind)) {
			SshCredentials sshCredentials = this.callbacks.loadCredentials(path, realm, fill);
			// A null from the callback is treated as the user cancelling, so SVNKit gets a cancel
			// exception instead of a null authentication.
			if (sshCredentials == null) {
				throw new SVNCancelException();
			} else {
				this.sshSessions.put(path, sshCredentials);
				// SSH credentials come as either the password or the key variant, and in both
				// cases the port is taken from the URL.
				if (sshCredentials instanceof SshPasswordCredentials) {
					return new SVNSSHAuthentication(sshCredentials.getUsername(), ((SshPasswordCredentials)sshCredentials).getPassword(), base.getPort(), false, base, false);
				} else if (sshCredentials instanceof SshKeyCredentials) {
					return new SVNSSHAuthentication(sshCredentials.getUsername(), ((SshKeyCredentials)sshCredentials).getPrivateKey(), ((SshKeyCredentials)sshCredentials).getPassphrase(), base.getPort(), false, base, false);
				} else {
					throw new InternalError();
				}
			}
		} else if ("svn.simple".equals(kind)) {
			SimpleCredentials simpleCredentials = this.callbacks.loadKey(path, realm, fill);
			if (simpleCredentials == null) {
				throw new SVNCancelException();
			} else {
				this.simpleCredentials.put(path, simpleCredentials);
				return new SVNPasswordAuthentication(simpleCredentials.getUsername(), simpleCredentials.getPassword(), false, base, false);
			}
		} else if ("svn.username".equals(kind)) {
			UsernameCredentials usernameCredentials = this.callbacks.loadTunnel(path, fill);
			if (usernameCredentials == null) {
				throw new SVNCancelException();
			} else {
				this.usernames.put(path, usernameCredentials);
				return new SVNUserNameAuthentication(usernameCredentials.getUserName(), false, base, false);
			}
		} else if ("svn.ssl.client-passphrase".equals(kind)) {
			ClientCertificate clientCertificate = this.callbacks.loadProxy(path, realm, fill);
			if (clientCertificate == null) {
				throw new SVNCancelException();
			} else {
				this.clientCertificates.put(path, clientCertificate);
				return new SVNSSLAuthentication(clientCertificate.getCertificateFile(), clientCertificate.getPassword(), false, base, false);
			}
		} else {
			throw new InternalError();
		}
	}

	private void rememberRoot(SVNURL location, String realm, boolean accepted) throws SVNException {
		if (accepted && this.cacheRoots) {
			SVNURL root;
			synchronized (repositoryRoots) {
				// If any cached location is a parent of this one, giving a non-empty relative URL,
				// or equals it, its root is already known and nothing more is done.
				Iterator canPromote = repositoryRoots.values().iterator();
				while (canPromote.hasNext()) {
					SVNURL parentDir = (SVNURL)canPromote.next();
					if (SVNURLUtil.getRelativeURL(parentDir, location, true).length() > 0 || parentDir.equals(location)) {
						return;
					}
				}

				// The root lookup runs while the lock is held, so concurrent callers wait rather
				// than querying the same location twice.
				root = this.lookupRepositoryRoot(location);
				repositoryRoots.put(location, root);
			}
			// The link callback runs after the lock has been released.
			this.callbacks.linkRepository(DirectoryPath.fromUrl(location), realm, DirectoryPath.fromUrl(root));
		}
	}

	@NotNull
	private SVNURL lookupRepositoryRoot(@NotNull SVNURL parentDir) throws SVNException {
		SVNRepository repository = SVNRepositoryFactory.create(parentDir);

		SVNURL root;
		try {
			// The nested manager has caching off, so a login it accepts returns early in
			// rememberRoot instead of starting another lookup.
			repository.setAuthenticationManager(new SvnAuthenticationManager(this.callbacks, false));
			root = repository.getRepositoryRoot(true);
		} finally {
			// The session is closed even when the root query throws.
			repository.closeSession();
		}

		if (root == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return root;
		}
	}

	private static int getTimeoutMillis(int fallbackSeconds, String method) {
		// The property name is sgk., then read or connect, then .timeout. For example,
		// sgk.read.timeout=60 gives 60000 ms, and a value that is not a number falls back to the
		// default.
		String secondsString = System.getProperty("sgk." + method + ".timeout", String.valueOf(fallbackSeconds));
		if (secondsString == null) {
			return fallbackSeconds * 1000;
		}
		try {
			// Seconds above 2147483 overflow the int product and wrap around.
			return 1000 * Integer.parseInt(secondsString);
		} catch (NumberFormatException e) {
			return fallbackSeconds * 1000;
		}
	}

	/**
	 * Builds a log line of kind, url and user, plus fields that depend on the type, in which
	 * secrets appear only as <set> or <unset>.
	 */
	private static String describe(@Nullable SVNAuthentication auth) {
		if (auth == null) {
			return "NULL";
		}

		StringBuilder result = new StringBuilder();
		result.append("kind=" + auth.getKind());
		result.append(";");
		result.append("url=" + auth.getURL());
		result.append(";");
		result.append("user=" + auth.getUserName());
		if (auth instanceof SVNPasswordAuthentication) {
			SVNPasswordAuthentication svnAuth = (SVNPasswordAuthentication) auth;
			result.append(";");
			String password = svnAuth.getPassword();
			// A password made only of whitespace counts as unset.
			result.append("password=" + (password != null && password.trim().length() > 0 ? "<set>" : "<unset>"));
		} else if (auth instanceof SVNSSHAuthentication) {
			SVNSSHAuthentication svnAuth = (SVNSSHAuthentication) auth;
			int port = svnAuth.getPortNumber();
			result.append(";");
			result.append("port=" + port);
			String password = svnAuth.getPassword();
			result.append(";");
			result.append("password=" + (password != null && password.trim().length() > 0 ? "<set>" : "<unset>"));
			String passphrase = svnAuth.getPassphrase();
			result.append(";");
			result.append("passphrase=" + (passphrase != null && passphrase.trim().length() > 0 ? "<set>" : "<unset>"));
			File privateKeyFile = svnAuth.getPrivateKeyFile();
			result.append(";");
			// A key or certificate file counts as set only if it exists as a regular file.
			result.append("privateKeyFile=" + (privateKeyFile != null && privateKeyFile.isFile() ? "<set>" : "<unset>"));
		} else if (auth instanceof SVNSSLAuthentication) {
			SVNSSLAuthentication svnAuth = (SVNSSLAuthentication) auth;
			String sslKind = svnAuth.getSSLKind();
			result.append(";");
			result.append("sslKind=" + sslKind);
			String alias = svnAuth.getAlias();
			result.append(";");
			result.append("sslKind=" + alias);
			String password = svnAuth.getPassword();
			result.append(";");
			result.append("password=" + (password != null && password.trim().length() > 0 ? "<set>" : "<unset>"));
			File certificateFile = svnAuth.getCertificateFile();
			result.append(";");
			result.append("certificateFile=" + (certificateFile != null && certificateFile.isFile() ? "<set>" : "<unset>"));
		}
		return result.toString();
	}

	static {
		repositoryRoots = new HashMap();
	}
}
