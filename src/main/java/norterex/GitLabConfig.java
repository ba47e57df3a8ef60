/*
 * Holds one account's settings: domain, user name, password store, URL and an SSH-URL flag. write
 * and read persist domain, userName, password and sshUrl after the base class's data. The URL is
 * not written, so it has to be set again with setUrl after a read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GitLabConfig extends RemoteConfigBase {
	private String domain;
	private String userName;
	private PasswordStore password;
	private String url;
	private boolean sshUrl;

	public GitLabConfig(@NotNull final PassphraseStoreProvider providerStore) {
		super(providerStore);
	}

	@NotNull
	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public boolean isTransportEnabled() {
		// All three parts are required; for example, a config with a user but no domain is not
		// ready.
		return domain!=null && userName!=null && PassphraseUtils.hasPassphrase(password);
	}

	@NotNull
	@Override
	public PasswordStore getConfig() {
		// Resolves the password on every call and stores the result back in the field, so later
		// calls and hasPassword see the resolved value.
		password = resolvePassword(password);
		return password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(final String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public boolean hasPassword() {
		return password!=null;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public boolean isSshUrl() {
		return sshUrl;
	}

	public void setSshUrl(final boolean sshUrl) {
		this.sshUrl = sshUrl;
	}

	@Override
	public void write(@NotNull final PreferenceWriter out) {
		super.write(out);
		out.writeString("domain", domain);
		out.writeString("userName", userName);
		writePassword(out, "password", password);
		out.writeBoolean("sshUrl", sshUrl);
	}

	@Override
	public void read(@NotNull final PreferenceReader in) throws PreferenceException {
		super.read(in);
		domain = in.readString("domain", domain);
		// Domain and sshUrl fall back to their current values, but userName falls back to null.
		userName = in.readString("userName", (String)null);
		password = readPassword(in, "password");
		sshUrl = in.readBoolean("sshUrl", sshUrl);
	}
}
