/*
 * Persisted connection settings for a Stash server: account, password, root URL, an optional
 * client certificate with its password, and whether to use SSH URLs. read and write handle these
 * fields under fixed preference keys after the superclass's own. getConfig and
 * getCertificatePassword pass their stored password through resolvePassword before returning it.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class StashSettings extends RemoteConfigBase
{
  public StashSettings(@NotNull PassphraseStoreProvider forUrl)
  {
    super(forUrl);
  }

  @NotNull
  @Override
  public String getUrl()
  {
    return "stash";
  }

  @Override
  public boolean isTransportEnabled()
  {
    return (account != null) && (password != null) && PassphraseUtils.hasPassphrase(password);
  }

  @Override
  public PasswordStore getConfig()
  {
    // The resolved store is written back to the field, so later calls and write see the resolved
    // value.
    password = resolvePassword(password);
    return password;
  }

  public String getAccount()
  {
    return account;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public boolean hasPassword()
  {
    return (password != null) && (password.isMasterPasswordSet() || password.isEncrypted());
  }

  @NotNull
  public RemoteUrl getRootUrl()
  {
    return rootUrl;
  }

  public RemoteUrl getRootUrlOrNull()
  {
    return rootUrl;
  }

  public void setRootUrl(RemoteUrl rootUrl)
  {
    this.rootUrl = rootUrl;
  }

  public File getCertificateFile()
  {
    return certificateFile;
  }

  public void setCertificateFile(File certificateFile)
  {
    this.certificateFile = certificateFile;
  }

  public PasswordStore getCertificatePassword()
  {
    certificatePassword = resolvePassword(certificatePassword);
    return certificatePassword;
  }

  public boolean isUseSshUrl()
  {
    return useSshUrl;
  }

  public void setUseSshUrl(boolean useSshUrl)
  {
    this.useSshUrl = useSshUrl;
  }

  private static RemoteUrl readUrl(PreferenceReader reader, String path, RemoteUrl defaultValue) throws PreferenceException
  {
    final String string = reader.readString(path, (defaultValue != null) ? defaultValue.toString() : null);
    // When the key is missing, the default's string form is read and reparsed; with no default the
    // result is null.
    return (string != null) ? RemoteUrl.parse(string) : null;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer)
  {
    super.write(writer);
    writer.writeString("account", account);
    writePassword(writer, "password", password);
    writer.writeString("rootUrl", (rootUrl != null) ? rootUrl.toString() : null);
    FilePreferences.write(writer, "sslClientCertificate", certificateFile);
    writePassword(writer, "sslClientCertificatePassword", certificatePassword);
    writer.writeBoolean("useSshUrl", useSshUrl);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException
  {
    super.read(reader);
    // "domain" is used when "account" is missing
    account = reader.readString("account", reader.readString("domain", account));
    // Unlike the other fields, both passwords are read with no current value as fallback and are
    // replaced by whatever readPassword returns.
    password = readPassword(reader, "password");
    rootUrl = readUrl(reader, "rootUrl", rootUrl);
    certificateFile = FilePreferences.read(reader, "sslClientCertificate", certificateFile);
    certificatePassword = readPassword(reader, "sslClientCertificatePassword");
    useSshUrl = reader.readBoolean("useSshUrl", useSshUrl);
  }

  private String account;
  private PasswordStore password;
  private RemoteUrl rootUrl;
  private File certificateFile;
  private PasswordStore certificatePassword;
  private boolean useSshUrl;
}
