/*
 * Supplies a user name and password for one remote, first from the store and otherwise through a
 * login dialog. promptCredentials fills the credentials field that LoginDialogTask reads to build
 * the dialog, and its order of steps sets that field before the dialog is created.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class CredentialsSession {
	private final SshCredentialStore store;
	final AccessRequest connection;
	final ActionContext shellProvider;
	SshCredentials2 credentials;
	private boolean cancelled;

	public CredentialsSession(@NotNull SshCredentialStore store, ActionContext shellProvider) {
		this.store = store;
		this.shellProvider = shellProvider;
		this.connection = new AccessRequest(null, shellProvider);
	}

	public Pair promptCredentials(@NotNull String uri, String userName) {
		// Must run off the SWT thread, since showing the dialog waits for the user.
		SwtThreads.checkNotSwtThread();

		PassphraseStoreProvider context = store.getAuthContext();
		if (!context.isKnown(connection)) {
			return null;
		}

		// A non-empty uri takes the stored-credentials path; an empty one always builds fresh
		// credentials and never saves them.
		boolean passwordOnly = uri.length() > 0;
		if (passwordOnly) {
			credentials = store.findCredentials(uri);
			// Stored credentials are reused only when all four conditions hold; a preferred user
			// name then overrides the stored one.
			if ((credentials != null) && (credentials.getUserName() != null) && (credentials.hasPassword()) && (credentials.isPersistent())) {
				if (userName != null) {
					credentials.setUserName(userName);
				}
				PasswordStore cache = credentials.getPassword();
				String user = Strings.normalize(credentials.getUserName());

				return new Pair(user, cache.getPassword());
			}
			if (credentials == null) {
				credentials = SshCredentials2.createPersistent(uri, context);
			}
		} else {
			credentials = SshCredentials2.createPersistent(uri, context);
		}
		if (shellProvider == null) {
			return null;
		}

		LoginDialogTask login = new LoginDialogTask(this, uri, userName, passwordOnly);
		CredentialsLoginDialog dlg = (CredentialsLoginDialog) login.show();
		// A null dialog counts as a cancel, which isCancelled reports afterwards.
		if (dlg == null) {
			cancelled = true;
			return null;
		}

		if (passwordOnly) {
			store.saveCredentials(credentials);
		}
		return new Pair(dlg.getUserName(), dlg.getPassword());
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setPersistent(boolean persistent) {
		if (credentials != null)
			credentials.setPersistent(persistent);
	}
}
