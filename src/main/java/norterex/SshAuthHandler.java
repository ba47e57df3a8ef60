/*
 * SSH authentication contract that adds, on top of key-file creation, a passphrase context plus
 * the creation and storage of credentials for a host and user.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.Credentials;
import org.jetbrains.annotations.NotNull;

public interface SshAuthHandler extends KeyFileFactory {
	PassphraseStoreProvider getAuthContext();

	@NotNull Credentials createCredentials(@NotNull String host, @NotNull String userName);

	void storeCredentials(@NotNull Credentials credentials);
}
