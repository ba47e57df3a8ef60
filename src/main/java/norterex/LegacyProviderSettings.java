/*
 * Account settings stored as provider id, host, account name and password through the preference
 * reader and writer, on top of the common remote settings that the base class reads and writes
 * first. The URL is built from the host, and transport counts as enabled only when the host, the
 * account and a passphrase are all present.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Account settings of a hosting provider in the old preference format: host, account name and
 * stored password, kept under the id of the provider they belong to. The registry reads them and
 * sets the provider id and name from the key they were stored under.
 */
public final class LegacyProviderSettings extends RemoteConfigBase {
	private String providerId;
	private String host;
	private String account;
	private PasswordStore password;

	public LegacyProviderSettings(@NotNull final PassphraseStoreProvider store) {
		super(store);
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(final String providerId) {
		this.providerId = providerId;
	}

	public String getHost() {
		return host;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public String getUrl() {
		// Builds the URL as https followed by the host; when there is no host there is no URL.
		return host != null ? "https://" + host : null;
	}

	@Override
	public boolean isTransportEnabled() {
		return host != null && account != null && PassphraseUtils.hasPassphrase(password);
	}

	@Override
	public PasswordStore getConfig() {
		// Replaces the stored password with the resolved one, so later calls and write use the
		// resolved value.
		password = resolvePassword(password);
		return password;
	}

	@Override
	public void write(@NotNull final PreferenceWriter out) {
		super.write(out);
		out.writeString("providerId", providerId);
		out.writeString("host", host);
		out.writeString("account", account);
		writePassword(out, "password", password);
	}

	@Override
	public void read(@NotNull final PreferenceReader in) throws PreferenceException {
		super.read(in);
		// Uses the current providerId as the default, so a value set before read survives when the
		// key is missing.
		providerId = in.readString("providerId", providerId);
		host = in.readString("host", (String)null);
		account = in.readString("account", (String)null);
		password = readPassword(in, "password");
	}
}
