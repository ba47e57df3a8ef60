/*
 * Contract for resolving credentials for a remote by routing the request to a prompt UI registered
 * under a process id, and for dropping stored credentials.
 */
package norterex;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public interface CredentialsRequestHandler {
	Pair requestCredentials(long pid, @NotNull String remote, String prefUserName) throws IOException;

	void invalidateCredentials(@NotNull String remote);

	void registerUi(long pid, @NotNull CredentialsSession session);

	void unregisterUi(@NotNull CredentialsSession session);
}
