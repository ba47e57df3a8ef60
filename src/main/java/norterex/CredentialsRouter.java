/*
 * Routes credential requests to the CredentialsSession registered for a process id. The sessions
 * sit in a bidirectional map, so a session can later be unregistered by value alone. Registration
 * and removal lock the map itself, while requestCredentials also holds the router's own lock, so
 * prompts run one at a time. Invalidation bypasses the sessions and deletes the remote's entry
 * from the shared store.
 */
package norterex;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public final class CredentialsRouter implements CredentialsRequestHandler {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.transport.http");

	private final BidiMap uiRegistry;

	private final SshCredentialStore store;

	public CredentialsRouter(@NotNull SshCredentialStore store) {
		this.uiRegistry = new BidiMap();
		this.store = store;
	}

	@Override
	public synchronized Pair requestCredentials(long pid, @NotNull String remote, String prefUserName) throws IOException {
		log.debug("Requesting credentials for " + pid + " (userName=" + prefUserName + ")");

		CredentialsSession ui;
		synchronized (uiRegistry) {
			// An unregistered id is a hard failure: it is logged and thrown as an IOException
			// instead of returning null.
			ui = (CredentialsSession) uiRegistry.get(new Long(pid));
			if (ui == null) {
				log.error("no ui for the id " + pid + " found");
				throw new IOException();
			}
		}
		return ui.promptCredentials(remote, prefUserName);
	}

	@Override
	public void invalidateCredentials(@NotNull String remote) {
		log.warn("Invalidating credentials for " + remote);

		store.removeCredentials(remote);
	}

	@Override
	public void registerUi(long pid, @NotNull CredentialsSession ui) {
		synchronized (uiRegistry) {
			// Each id may be registered once; registering it again before unregisterUi fails the
			// state check.
			Preconditions.checkState(!uiRegistry.containsKey(new Long(pid)));
			uiRegistry.put(new Long(pid), ui);
		}
		log.debug("Registered ui for id " + pid);
	}

	@Override
	public void unregisterUi(@NotNull CredentialsSession ui) {
		long pid;
		synchronized (uiRegistry) {
			// Unregistering a session that was never registered fails the state check.
			Preconditions.checkState(uiRegistry.containsValue(ui));
			// Looks up the id for the log message and removes the entry from the registry.
			pid = ((Long) uiRegistry.removeValue(ui)).longValue();
		}
		log.debug("Unregisted ui for id " + pid);
	}
}
