/*
 * Holds one account's settings as a RemoteConfigBase: plain fields for domain, user and provider
 * URL, plus a PasswordStore. write persists them under the keys "domain", "user", "password" and
 * "url" after the base class's own values, and read restores them in the same order. Calling
 * getConfig replaces the password field with whatever resolvePassword returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The account of a hosting provider that is reached by a domain of its own: the domain, the user
 * name, the stored password and the provider's name (as its URL).
 */
public final class CredentialsValues extends RemoteConfigBase {
	private String domain;
	private String user;
	private PasswordStore password;
	private String url;

	public CredentialsValues(@NotNull PassphraseStoreProvider store) {
		super(store);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * True when a password is kept: protected by the master password or encrypted.
	 */
	public boolean isPasswordStored() {
		return password != null && (password.isMasterPasswordSet() || password.isEncrypted());
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean isTransportEnabled() {
		// Transport needs domain and user set and a password that PassphraseUtils accepts; the URL
		// plays no part in this check.
		return domain != null && user != null && PassphraseUtils.hasPassphrase(password);
	}

	@Override
	public PasswordStore getConfig() {
		password = resolvePassword(password);
		return password;
	}

	@Override
	public void write(@NotNull final PreferenceWriter out) {
		super.write(out);
		out.writeString("domain", domain);
		out.writeString("user", user);
		writePassword(out, "password", password);
		out.writeString("url", url);
	}

	@Override
	public void read(@NotNull final PreferenceReader in) throws PreferenceException {
		super.read(in);
		// Each plain value falls back to its current field when its key is absent, while the
		// password is always replaced by readPassword's result.
		domain = in.readString("domain", domain);
		user = in.readString("user", user);
		password = readPassword(in, "password");
		url = in.readString("url", url);
	}
}
