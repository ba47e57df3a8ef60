/*
 * Holds the password login for one SVN realm: realm, username, a lazily created PasswordStore and
 * a stored flag. The PassphraseCredential base supplies the store provider, creates the store and
 * reads and writes the password. The accessors are synchronized on the instance.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.PassphraseCredential;

public final class SvnPasswordCredentials extends PassphraseCredential implements RealmAware {

	private boolean stored;
	private String realm;
	private String username;
	private PasswordStore password;


	/**
	 * The realm stays null; hasRealm tells such instances apart.
	 */
	public static SvnPasswordCredentials create(final PassphraseStoreProvider context) {
		return new SvnPasswordCredentials(context);
	}

	public static SvnPasswordCredentials createWithRealm(final PassphraseStoreProvider context, final String realm) {
		SvnPasswordCredentials result = new SvnPasswordCredentials(context);
		result.realm = realm;
		return result;
	}

	/**
	 * The copy gets the new realm but shares the same PasswordStore instance as value.
	 */
	public static SvnPasswordCredentials copyWithRealm(final String realm, final SvnPasswordCredentials value) {
		SvnPasswordCredentials result = new SvnPasswordCredentials(value.getStoreProvider());
		result.stored = value.stored;
		result.realm = realm;
		result.username = value.username;
		result.password = value.password;
		return result;
	}

	private SvnPasswordCredentials(final PassphraseStoreProvider context) {
		super(context);
	}

	@Override
	public String getRealm() {
		return realm;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized void setUsername(final String username) {
		this.username = username;
	}

	public synchronized boolean hasRealm() {
		return realm != null;
	}

	public synchronized boolean isPasswordStored() {
		return stored;
	}

	public synchronized void setPasswordStored(final boolean stored) {
		this.stored = stored;
	}

	/**
	 * ensurePasswordStore replaces a null store, so a first call on a fresh instance creates one
	 * and later calls return that same store.
	 */
	public synchronized PasswordStore getPassword() {
		this.password = ensurePasswordStore(this.password);
		PasswordStore passwordStore = this.password;
		if (passwordStore == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return passwordStore;
		}
	}

	@Override
	public synchronized void writeTo(final PreferenceWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// Writes realm, username and password; the stored flag is not part of the saved data.
			writer.setString("realm", realm);
			writer.setString("username", username);
			writePassword(writer, "password", password);
		}
	}

	@Override
	public synchronized void readFrom(final PreferenceReader reader) throws PreferenceException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// The realm prefers "realm", then "url", then the current value. The username keeps
			// its current value when the key is absent, but the password store is always replaced
			// by what readPassword returns.
			realm = reader.getString("realm", reader.getString("url", realm));
			username = reader.getString("username", username);
			password = readPassword(reader, "password");
		}
	}
}
