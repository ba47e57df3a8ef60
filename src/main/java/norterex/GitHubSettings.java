/*
 * Persistent GitHub account settings: account name, password, optional root and API URLs for a
 * custom server, an SSL client certificate with its password, and an SSH URL flag. write and read
 * use the same keys, and read derives a missing API URL from the root URL. Both passwords are
 * passed through resolvePassword when fetched, and the result is stored back. loadFrom reads a
 * settings file once and then deletes it.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class GitHubSettings extends RemoteConfigBase {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hostingprovider");
   private String account;
   private PasswordStore password;
   private RemoteUrl rootUrl;
   private RemoteUrl apiUrl;
   private File sslClientCertificate;
   private PasswordStore sslClientCertificatePassword;
   private boolean useSshUrl;

   /**
    * Appends the api/v3 segment to the given root URL, so a root of host/ becomes host/api/v3.
    */
   @NotNull
   public static RemoteUrl toApiUrl(@NotNull RemoteUrl url) {
      if(url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         RemoteUrl apiUrl = RemoteUrl.appendSegment(url, FilePath.of("api/v3"));
         if(apiUrl == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         return apiUrl;
      }
   }

   /**
    * Registers this type under the name GitHubSettings, with a factory that creates instances
    * bound to the given passphrase store.
    */
   public static SettingsDescriptor createSerializer(@NotNull final PassphraseStoreProvider settings) {
      if(settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         SettingsBuilder serializer = new SettingsBuilder();
         serializer.register("GitHubSettings", GitHubSettings.class, new SettingsFactory(settings));
         return serializer;
      }
   }

   /**
    * Returns null when the path is not a regular file. A read error is passed to FileErrors and a
    * blank instance is returned. The file is deleted in every case after the read attempt.
    */
   public static GitHubSettings loadFrom(@NotNull File file, @NotNull PassphraseStoreProvider passwordStore, @NotNull Set handlers) {
      if(file == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if(passwordStore == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(handlers == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if(!file.isFile()) {
         return null;
      } else {
         GitHubSettings result = new GitHubSettings(passwordStore);

         try {
            result = (GitHubSettings)DocumentIO.read(DocumentIO.open(file), createSerializer(passwordStore), StorageOptions.defaults());
         } catch (PreferenceException e) {
            FileErrors.handle(e, file, LOG, handlers);
         } catch (StorageException e) {
            FileErrors.handle(e, file, LOG, handlers);
         } catch (FileNotFoundException e) {
            FileErrors.handle(e, file, LOG);
         }

         file.delete();
         return result;
      }
   }

   public GitHubSettings(@NotNull PassphraseStoreProvider passwordStore) {
      super(passwordStore);
   }

   @Override
   @NotNull
   public String getUrl() {
      // Always the constant github, whatever root URL is configured.
      String name = "github";
      if(name == null)
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return name;
   }

   @Override
   public boolean isTransportEnabled() {
      // Requires an account and a stored password that actually holds a passphrase.
      return this.account != null && this.password != null && PassphraseUtils.hasPassphrase(this.password);
   }

   @Override
   public PasswordStore getConfig() {
      return this.getDecryptedPassword();
   }

   public String getAccount() {
      return this.account;
   }

   public void setAccount(String account) {
      this.account = account;
   }

   /**
    * Checks the raw field without resolving it first, unlike getDecryptedPassword.
    */
   public boolean hasPassword() {
      return this.password != null && (this.password.isEncrypted() || this.password.isMasterPasswordSet());
   }

   @NotNull
   public PasswordStore getDecryptedPassword() {
      // Stores the resolved value back, so later reads and write see it. A null result makes this
      // throw.
      this.password = resolvePassword(this.password);
      PasswordStore password = this.password;
      if(password == null)
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return password;
   }

   public RemoteUrl getRootUrl() {
      return this.rootUrl;
   }

   public void setRootUrl(RemoteUrl url) {
      this.rootUrl = url;
   }

   public RemoteUrl getApiUrl() {
      return this.apiUrl;
   }

   public void setApiUrl(RemoteUrl url) {
      this.apiUrl = url;
   }

   public File getSslClientCertificate() {
      return this.sslClientCertificate;
   }

   public void setSslClientCertificate(File clientCertificate) {
      this.sslClientCertificate = clientCertificate;
   }

   public PasswordStore getSslClientCertificatePassword() {
      // Resolved and stored back like the main password, but may return null.
      this.sslClientCertificatePassword = resolvePassword(this.sslClientCertificatePassword);
      return this.sslClientCertificatePassword;
   }

   public boolean isUseSshUrl() {
      return this.useSshUrl;
   }

   public void setUseSshUrl(boolean useSshUrl) {
      this.useSshUrl = useSshUrl;
   }

   private static RemoteUrl readUrl(PreferenceReader reader, String name, RemoteUrl defaultValue) throws PreferenceException {
      // The current value serves as the default, so a missing key keeps it. A null result leaves
      // the field null.
      String value = reader.readString(name, defaultValue != null?defaultValue.toString():null);
      return value != null?RemoteUrl.parse(value):null;
   }

   @Override
   public void write(@NotNull PreferenceWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         super.write(writer);
         writer.writeString("account", this.account);
         writePassword(writer, "password", this.password);
         writer.writeString("rootUrl", this.rootUrl != null?this.rootUrl.toString():null);
         writer.writeString("apiUrl", this.apiUrl != null?this.apiUrl.toString():null);
         FilePreferences.write(writer, "sslClientCertificate", this.sslClientCertificate);
         writePassword(writer, "sslClientCertificatePassword", this.sslClientCertificatePassword);
         writer.writeBoolean("useSshUrl", this.useSshUrl);
      }
   }

   @Override
   public void read(@NotNull PreferenceReader reader) throws PreferenceException {
      if(reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         super.read(reader);
         // Falls back to a domain key when account is absent, and then to the current value.
         this.account = reader.readString("account", reader.readString("domain", this.account));
         // Unlike the other fields, passwords have no default and take whatever readPassword
         // returns.
         this.password = readPassword(reader, "password");
         this.rootUrl = readUrl(reader, "rootUrl", this.rootUrl);
         this.apiUrl = readUrl(reader, "apiUrl", this.apiUrl);
         // The API URL is derived only when a root URL exists and no API URL was stored.
         if(this.rootUrl != null && this.apiUrl == null) {
            this.apiUrl = toApiUrl(this.rootUrl);
         }

         this.sslClientCertificate = FilePreferences.read(reader, "sslClientCertificate", this.sslClientCertificate);
         this.sslClientCertificatePassword = readPassword(reader, "sslClientCertificatePassword");
         this.useSshUrl = reader.readBoolean("useSshUrl", this.useSshUrl);
      }
   }
}
