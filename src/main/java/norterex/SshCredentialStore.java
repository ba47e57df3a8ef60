/*
 * Looks up, saves and removes stored ssh credentials keyed by host, and exposes a
 * PassphraseStoreProvider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SshCredentialStore {
	/**
	 * Returns null when nothing is stored for the host.
	 */
	SshCredentials2 findCredentials(@NotNull String host);

	void saveCredentials(@NotNull SshCredentials2 credentials);

	void removeCredentials(@NotNull String host);

	PassphraseStoreProvider getAuthContext();
}
