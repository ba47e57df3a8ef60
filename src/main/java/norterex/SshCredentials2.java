/*
 * Credential record holding a remote id, user name, password store and persistence flag, with
 * every accessor synchronized so the login dialog and the prompting session can share one
 * instance. It serializes to and from preference storage under the keys remoteId, username and
 * password, with the password going through the inherited write and read helpers.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.PassphraseCredential;
import org.jetbrains.annotations.NotNull;

public final class SshCredentials2 extends PassphraseCredential {
	private boolean persistent;
	private String remoteId;
	private String username;
	private PasswordStore password;

	/**
	 * Transient credentials have no remote id and keep the default non-persistent flag.
	 */
	public static SshCredentials2 createTransient(PassphraseStoreProvider context) {
		return new SshCredentials2(null, context);
	}

	public static SshCredentials2 createPersistent(String remoteId, PassphraseStoreProvider context) {
		SshCredentials2 cred = new SshCredentials2(remoteId, context);
		cred.persistent = true;
		return cred;
	}

	private SshCredentials2(String remoteId, PassphraseStoreProvider context) {
		super(context);
		this.remoteId = remoteId;
	}

	public synchronized String getRemoteId() {
		return remoteId;
	}

	public synchronized boolean hasPassword() {
		return password != null;
	}

	public synchronized boolean isPersistent() {
		return persistent;
	}

	public synchronized void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public synchronized String getUserName() {
		return username;
	}

	public synchronized void setUserName(String userName) {
		username = userName;
	}

	@NotNull
	public synchronized PasswordStore getPassword() {
		// The store is created on first access through the inherited helper and kept; because
		// hasPassword only tests for the store, it turns true after the first call even before any
		// password is set.
		password = ensurePasswordStore(password);
		return password;
	}

	@Override
	public synchronized void writeTo(PreferenceWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		writer.writeString("remoteId", remoteId);
		writer.writeString("username", username);
		writePassword(writer, "password", password);
	}

	@Override
	public synchronized void readFrom(PreferenceReader reader) throws PreferenceException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The current remote id and user name are passed as the fallback values for keys that are
		// missing.
		remoteId = reader.readString("remoteId", remoteId);
		username = reader.readString("username", username);
		password = readPassword(reader, "password");
	}
}
