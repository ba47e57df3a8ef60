package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a GitLab account: the server's domain, the private token kept in a password
 * store, and whether repositories are reached by SSH instead of HTTPS.
 */
public final class GitLabSettings extends RemoteConfigBase {
	private String domain;
	private String token;
	private PasswordStore password;
	private boolean ssh;

	public GitLabSettings(@NotNull PassphraseStoreProvider store) {
		super(store);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * The token as typed; the saved token lives in the password store.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isSsh() {
		return ssh;
	}

	public void setSsh(boolean ssh) {
		this.ssh = ssh;
	}

	/**
	 * True when a token is kept: protected by the master password or encrypted.
	 */
	public boolean isTokenSaved() {
		return password != null && (password.isMasterPasswordSet() || password.isEncrypted());
	}

	@NotNull
	public PasswordStore getPasswordStore() {
		return getConfig();
	}

	@Override
	public String getUrl() {
		return domain;
	}

	@Override
	public boolean isTransportEnabled() {
		return domain != null && (PassphraseUtils.hasPassphrase(password) || (token != null && !token.isEmpty()));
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
		writePassword(out, "token", password);
		out.writeBoolean("ssh", ssh);
	}

	@Override
	public void read(@NotNull final PreferenceReader in) throws PreferenceException {
		super.read(in);
		domain = in.readString("domain", domain);
		password = readPassword(in, "token");
		ssh = in.readBoolean("ssh", ssh);
	}
}
