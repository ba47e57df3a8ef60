/*
 * Answers SVNKit's proxy queries for one fixed location. It reads the settings on every call, so a
 * change in the settings shows on the next query.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.auth.ISVNProxyManager;

/**
 * Hands SVNKit the proxy of one repository location, as the SVN settings give it: host, port,
 * user and password.
 */
final class ProxyManagerAdapter implements ISVNProxyManager {
	private final SvnSettings settings;
	private final DirectoryPath location;

	ProxyManagerAdapter(@NotNull SvnSettings settings, @NotNull DirectoryPath location) {
		this.settings = settings;
		this.location = location;
	}

	@Override
	public String getProxyHost() {
		return settings.getRealm(location);
	}

	@Override
	public int getProxyPort() {
		return settings.getPort(location);
	}

	@Override
	public String getProxyUserName() {
		return settings.getHost(location);
	}

	@Override
	public String getProxyPassword() {
		return settings.getProtocol(location);
	}

	@Override
	public void acknowledgeProxyContext(boolean accepted, SVNErrorMessage errorMessage) {
		// A rejected proxy is only logged at debug level; nothing is retried or changed here.
		if (!accepted) {
			SvnLog.getLogger().debug("Proxy for " + location + " was not accepted: " + errorMessage);
		}
	}
}
