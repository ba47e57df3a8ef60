/*
 * Persisted Bitbucket access settings: account name, password store and an SSH-URL flag, written
 * to and read from preferences under fixed keys. getUrl always returns the constant "bitbucket".
 * getConfig resolves the password store before returning it. BitbucketAction reads the account and
 * store from here to decide whether a client can be built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BitbucketConfig2 extends RemoteConfigBase {

    private String account;
    private PasswordStore password;
    private boolean useSshUrl;

    public BitbucketConfig2(@NotNull MasterPasswordStore credentialStore) {
        super(credentialStore);
    }

    @Override
    @NotNull
    public String getUrl() {
        return "bitbucket";
    }

    @Override
    public boolean isTransportEnabled() {
        // Transport needs all three: an account, a store, and a passphrase inside that store.
        return this.account != null && this.password != null && PassphraseUtils.hasPassphrase(this.password);
    }

    @Override
    public PasswordStore getConfig() {
        // Each call replaces the field with resolvePassword's result, so later calls to
        // hasCredentials and isTransportEnabled see the resolved store.
        this.password = resolvePassword(this.password);
        return this.password;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean hasCredentials() {
        // Unlike isTransportEnabled, this ignores the account and checks how the store is
        // protected rather than whether it holds a passphrase.
        return this.password != null && (this.password.isEncrypted() || this.password.isMasterPasswordSet());
    }

    public boolean isUseSshUrl() {
        return this.useSshUrl;
    }

    public void setUseSshUrl(boolean useSshUrl) {
        this.useSshUrl = useSshUrl;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) {
        super.write(writer);
        writer.writeString("account", this.account);
        // Key names must match those used in read, or saved values will not load back.
        writePassword(writer, "password", this.password);
        writer.writeBoolean("useSshUrl", this.useSshUrl);
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        super.read(reader);
        // falls back to the value stored under "domain" when no account is stored
        this.account = reader.readString("account", reader.readString("domain", this.account));
        this.password = readPassword(reader, "password");
        this.useSshUrl = reader.readBoolean("useSshUrl", this.useSshUrl);
    }
}
