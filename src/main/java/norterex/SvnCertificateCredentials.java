/*
 * Holds the client certificate login for one SVN realm: the realm, the key file credential and a
 * stored flag. It is persisted through write and read, and the accessors are synchronized on the
 * instance.
 */
package norterex;

public final class SvnCertificateCredentials implements Persistable, RealmAware {

	private boolean stored;
	private String realm;
	private KeyFileCredential privateKey;

	/**
	 * The realm stays null until read supplies one, so isComplete is false until then.
	 */
	public static SvnCertificateCredentials createEmpty() {
		return new SvnCertificateCredentials((String) null);
	}

	public static SvnCertificateCredentials create(final String realm) {
		if (realm == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			return new SvnCertificateCredentials(realm);
		}
	}

	/**
	 * The copy shares the same KeyFileCredential instance as value.
	 */
	public static SvnCertificateCredentials copyWithRealm(final String realm, final SvnCertificateCredentials value) {
		SvnCertificateCredentials result = new SvnCertificateCredentials(realm);
		result.stored = value.stored;
		result.privateKey = value.privateKey;
		return result;
	}

	private SvnCertificateCredentials(final String realm) {
		this.realm = realm;
	}

	@Override
	public String getRealm() {
		return realm;
	}

	public synchronized KeyFileCredential getPrivateKey() {
		return privateKey;
	}

	public synchronized void setPrivateKey(final KeyFileCredential privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Complete needs a realm, a key credential, and a file behind that credential.
	 */
	public synchronized boolean isComplete() {
		return realm != null && privateKey != null && privateKey.hasFile();
	}

	public synchronized boolean isStored() {
		return stored;
	}

	public synchronized void setStored(final boolean stored) {
		this.stored = stored;
	}

	@Override
	public synchronized void write(final PreferenceWriter writer) throws PreferenceException {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// Only realm and key are written; stored is not part of the saved data.
			writer.setString("realm", realm);
			writer.setObject("privateKey", privateKey);
		}
	}

	@Override
	public synchronized void read(final PreferenceReader reader) throws PreferenceException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			// Prefers "realm", falls back to "url", and keeps the current value when neither is
			// present.
			realm = reader.getString("realm", reader.getString("url", realm));
			privateKey = (KeyFileCredential) reader.getObject("privateKey", privateKey);
		}
	}
}
