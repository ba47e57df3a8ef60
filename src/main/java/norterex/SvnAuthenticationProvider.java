/*
 * Answers SVN authentication requests for a repository: password logins, SSH logins, client
 * certificates, server certificate checks and proxy lookups. Each load method first looks in the
 * credential store and reuses the entry only when forceReload is true, the entry is marked stored,
 * and its secret is protected by a master password or readable through the credential source; the
 * password and certificate loaders also move an entry found under the repository path to a realm
 * key. Otherwise a dialog task prompts the user, and the result is marked stored and saved. Each
 * load returns a handle recorded in a map, so the matching save call can find the stored entry,
 * mark it stored or not, and keep the failure message per realm for the next prompt. Without a
 * prompt factory, no dialog is shown and null or false is returned.
 */
package norterex;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import com.miratra.core.gui.SwtThreads;
import com.miratra.dvcs.transport.ssh.AuthResult;
import com.miratra.dvcs.transport.ssh.Credentials;
import com.miratra.dvcs.transport.ssh.SshSettings;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNHostOptionsProvider;
import org.tmatesoft.svn.core.internal.wc.ISVNHostOptions;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import java.security.cert.CertificateException;

public final class SvnAuthenticationProvider implements SvnSettings {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.svn.authentication");
    /**
     * Read once at class load: svn.localUsername, then svn.local-username, then
     * ConfigReader.defaultValue. loadTunnel uses it when the URL has no user info.
     */
    private static final String localUsernameKey = ConfigReader.getString("svn.localUsername", ConfigReader.getString("svn.local-username", ConfigReader.defaultValue));
    final CredentialStore2 sessionStore;
    final CredentialSource sessionSource;
    /**
     * Links each password handle to its stored credential. toCredentialHandle fills it, and
     * saveKey removes each entry when acknowledging it; lookups rely on the handle's equals and
     * hashCode.
     */
    private final Map credentialsByHandle;
    private final Map sslCredentialsByHandle;
    private final Map sshSessionsByHandle;
    /**
     * Failure messages keyed by realm: saveKey stores them and the next loadKey prompt removes
     * them. The SSL and SSH realm maps work the same way for their own load and save pair.
     */
    private final Map passwordsByRealm;
    private final Map sslPassphrasesByRealm;
    private final Map sshPassphrasesByRealm;
    private final SshSettings tunnelConfig;
    final ActionContext promptFactory;
    private final DefaultSVNHostOptionsProvider hostOptionsProvider;

    public SvnAuthenticationProvider(CredentialStore2 sessionStore, CredentialSource sessionSource, SshSettings tunnelConfig, ActionContext promptFactory) {
        // Only the credential source and tunnel settings are checked. A null prompt factory is
        // accepted and turns off every prompt, and sessionStore is not checked here.
        if (sessionSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (tunnelConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            this.credentialsByHandle = new HashMap();
            this.sslCredentialsByHandle = new HashMap();
            this.sshSessionsByHandle = new HashMap();
            this.passwordsByRealm = new HashMap();
            this.sslPassphrasesByRealm = new HashMap();
            this.sshPassphrasesByRealm = new HashMap();
            this.sessionStore = sessionStore;
            this.sessionSource = sessionSource;
            this.tunnelConfig = tunnelConfig;
            this.promptFactory = promptFactory;
            this.hostOptionsProvider = new DefaultSVNHostOptionsProvider();
        }
    }

    @Override
    public String getRealm(DirectoryPath repositoryPath) {
        // These four getters each ask SVNKit's default host options for the URL and return null or
        // 0 when there are none. They return proxy values: getRealm gives the proxy host, getHost
        // the proxy user name and getProtocol the proxy password.
        ISVNHostOptions hostOptions = this.hostOptionsProvider.getHostOptions(repositoryPath.getSvnUrl());
        return hostOptions != null ? hostOptions.getProxyHost() : null;
    }

    @Override
    public int getPort(DirectoryPath repositoryPath) {
        ISVNHostOptions hostOptions = this.hostOptionsProvider.getHostOptions(repositoryPath.getSvnUrl());
        try {
            // A missing or unparsable port gives 0, because Integer.parseInt throws
            // NumberFormatException for null or non-numeric text.
            return hostOptions != null ? Integer.parseInt(hostOptions.getProxyPort()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getHost(DirectoryPath repositoryPath) {
        ISVNHostOptions hostOptions = this.hostOptionsProvider.getHostOptions(repositoryPath.getSvnUrl());
        return hostOptions != null ? hostOptions.getProxyUserName() : null;
    }

    @Override
    public String getProtocol(DirectoryPath repositoryPath) {
        ISVNHostOptions hostOptions = this.hostOptionsProvider.getHostOptions(repositoryPath.getSvnUrl());
        return hostOptions != null ? hostOptions.getProxyPassword() : null;
    }

    @Override
    public void setUserName(DirectoryPath repositoryPath, String username) {
    }

    @Override
    public SshCredentials loadCredentials(DirectoryPath repositoryPath, String realm, boolean forceReload) {
        // Must not run on the SWT UI thread; this is checked before any store access.
        SwtThreads.checkNotSwtThread();
        Credentials sshSession = this.sessionStore.createCredentials(repositoryPath.getUserName(), repositoryPath.getPath());
        PasswordStore credentialPassword;

        // Stored SSH credentials are reused only when forceReload is true and they are valid. For
        // a key file the passphrase must be readable, and otherwise the account password must be
        // readable.
        if (forceReload && sshSession != null && sshSession.isValid() != false) {
            KeyFileCredential keyFileCredential = sshSession.getKeyFile();
            if (keyFileCredential != null) {
                credentialPassword = keyFileCredential.loadPassphrase();
                if (credentialPassword.isMasterPasswordSet() || credentialPassword.hasAccess(this.sessionSource)) {
                    return this.toSshHandle(sshSession);
                }
            } else {
                credentialPassword = sshSession.getPasswordStore();
                if (credentialPassword.isMasterPasswordSet() || credentialPassword.hasAccess(this.sessionSource)) {
                    return this.toSshHandle(sshSession);
                }
            }
        }

        if (this.promptFactory == null) {
            return null;
        }
        // The prompt's user comes from the stored credentials if there are any, or else from the
        // URL.
        String username = sshSession != null ? sshSession.getUser() : repositoryPath.getUserName();
        // remove both reads and clears the message, so each failure text reaches at most one
        // prompt.
        String lastFailure = (String) this.sshPassphrasesByRealm.remove(realm);
        SshSessionCreator sshSessionCreator = new SshSessionCreator(this, repositoryPath, username, lastFailure, sshSession);
        AuthResult authResult = (AuthResult) sshSessionCreator.show();
        if (authResult == null) {
            return null;
        } else {
            sshSession = authResult.getCredentials();
            // New credentials are marked stored before saving; saveCredentials unmarks them if the
            // login then fails.
            sshSession.setStored(true);
            this.sessionStore.storeCredentials(sshSession);
            return this.toSshHandle(sshSession);
        }
    }

    @Override
    public void saveCredentials(DirectoryPath repositoryPath, String realm, SshCredentials credentials, String lastFailure) {
        // Expects a handle issued by toSshHandle that has not yet been acknowledged; a second call
        // with the same handle finds no entry.
        Credentials sshSession = (Credentials) this.sshSessionsByHandle.remove(credentials);
        Preconditions.checkNotNull(sshSession);
        // A null lastFailure means success: the credentials stay stored and the realm's message is
        // cleared. Otherwise they are unmarked and the message is kept for the next prompt.
        sshSession.setStored(lastFailure == null);
        if (lastFailure == null) {
            this.sshPassphrasesByRealm.remove(realm);
        } else {
            this.sshPassphrasesByRealm.put(realm, lastFailure);
        }
    }

    @Override
    public SimpleCredentials loadKey(DirectoryPath repositoryPath, String realm, boolean forceReload) {
        // Looks up by realm first. An entry found only under the repository path is replaced by a
        // copy keyed by the realm.
        SvnPasswordCredentials credentials = this.sessionStore.getCredential(realm);
        if (credentials == null) {
            credentials = this.sessionStore.getCredential(repositoryPath.toString());
            if (credentials != null) {
                this.sessionStore.removeCredential(repositoryPath.toString());
                this.sessionStore.saveCredential(SvnPasswordCredentials.copyWithRealm(realm, credentials));
            }
        }

        // Reuse needs forceReload, the stored flag, and a password that is master-protected or
        // readable through the credential source.
        if (forceReload && credentials != null && credentials.isPasswordStored() != false) {
            if (log.isDebugEnabled()) {
                log.debug("Valid credential found for url=" + repositoryPath + ";realm=" + realm);
            }

            PasswordStore password = credentials.getPassword();
            if (password.isMasterPasswordSet() || password.hasAccess(this.sessionSource)) {
                return this.toCredentialHandle(credentials);
            }
        }

        if (log.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("realm=");
            builder.append(realm);
            builder.append(";");
            builder.append("first=");
            builder.append(forceReload);
            builder.append(";");
            // Debug trace of why no stored credential was reused: passwordKnown prints isEncrypted
            // and passwordStored prints isMasterPasswordSet.
            if (credentials == null) {
                builder.append("existingCredential=null");
            } else {
                builder.append("accepted=");
                builder.append(credentials.isPasswordStored());
                builder.append(";");
                builder.append("passwordKnown=");
                PasswordStore credentialPassword = credentials.getPassword();
                builder.append(credentialPassword.isEncrypted());
                builder.append(";");
                builder.append("passwordStored=");
                builder.append(credentialPassword.isMasterPasswordSet());
                builder.append(";");
            }

            log.debug(builder.toString());
        }

        if (this.promptFactory == null) {
            return null;
        }
        String lastFailure = (String) this.passwordsByRealm.remove(realm);
        CredentialPromptTask credentialPromptTask = new CredentialPromptTask(this, repositoryPath, lastFailure, realm, credentials);
        // show returns the task's dialog, which is cast here; null returns null and leaves the
        // store unchanged.
        SvnLoginDialog svnLoginDialog = (SvnLoginDialog) credentialPromptTask.show();
        if (svnLoginDialog == null) {
            return null;
        } else {
            credentials = svnLoginDialog.getCredentials();
            credentials.setPasswordStored(true);
            this.sessionStore.saveCredential(credentials);
            return this.toCredentialHandle(credentials);
        }
    }

    @Override
    public void saveKey(DirectoryPath repositoryPath, String realm, SimpleCredentials credentials, String lastFailure) {
        if (log.isDebugEnabled()) {
            log.debug("Acknowledge url=" + repositoryPath + ";realm=" + realm + ";errorMessage=" + lastFailure);
        }

        SvnPasswordCredentials passwordCredentials = (SvnPasswordCredentials) this.credentialsByHandle.remove(credentials);
        // A handle not issued here, or one already acknowledged, only logs a warning and changes
        // nothing.
        if (passwordCredentials == null) {
            log.warn("No credentials for " + repositoryPath + " mapped.");
        } else {
            passwordCredentials.setPasswordStored(lastFailure == null);
            if (lastFailure == null) {
                this.passwordsByRealm.remove(realm);
            } else {
                this.passwordsByRealm.put(realm, lastFailure);
            }
        }

    }

    @Override
    public UsernameCredentials loadTunnel(DirectoryPath repositoryPath, boolean forceReload) {
        // Gives only a user name: the URL's user info if present, else the configured local name.
        // forceReload is ignored.
        return new UsernameCredentials(repositoryPath.getUserInfo() != null ? repositoryPath.getUserInfo() : localUsernameKey);
    }

    @Override
    public void saveTunnel(DirectoryPath repositoryPath, UsernameCredentials credentials, String lastFailure) {
    }

    @Override
    public boolean acceptCertificate(DirectoryPath repositoryPath, String serverUrl, X509Certificate[] x509Certificates, String error) throws CertificateException {
        // Only the first certificate in the chain is fingerprinted, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        CertificateIdentity serverFingerPrint = CertificateIdentity.fromCertificate(serverUrl, x509Certificates[0]);
        CertificateIdentity storedFingerPrint = this.sessionStore.getCertificateIdentity(serverUrl);
        if (storedFingerPrint == null) {
            // A fingerprint kept under the repository path is moved to the server key only when it
            // matches the current server fingerprint; otherwise it stays until the user decides.
            storedFingerPrint = this.sessionStore.getCertificateIdentity(repositoryPath.toString());
            if (storedFingerPrint != null && CertificateIdentity.sameFingerprints(serverFingerPrint, storedFingerPrint)) {
                this.sessionStore.removeCertificateIdentity(repositoryPath.toString());
                this.sessionStore.saveCertificateIdentity(serverFingerPrint);
            }
        }

        // A matching fingerprint is accepted without a prompt. A non-matching entry found under
        // the repository path is still passed on, so the dialog reports a changed fingerprint.
        if (storedFingerPrint != null && CertificateIdentity.sameFingerprints(serverFingerPrint, storedFingerPrint)) {
            return true;
        } else if (this.promptFactory == null) {
            return false;
        } else {
            ServerFingerprintTask serverFingerprintTask = new ServerFingerprintTask(this, storedFingerPrint, repositoryPath, serverFingerPrint);
            // On refusal nothing is saved, so the next connection prompts again.
            if (serverFingerprintTask.execute() == false) {
                return false;
            }
            // The accepted fingerprint is saved, and any non-matching entry under the repository
            // path is left in place.
            this.sessionStore.saveCertificateIdentity(serverFingerPrint);
            return true;
        }
    }

    @Override
    public ClientCertificate loadProxy(DirectoryPath repositoryPath, String realm, boolean forceReload) {
        // Same realm-first lookup and move from the repository-path key as in loadKey, using
        // certificate entries.
        SvnCertificateCredentials credentials = this.sessionStore.getEntry(realm);
        if (credentials == null) {
            credentials = this.sessionStore.getEntry(repositoryPath.toString());
            if (credentials != null) {
                this.sessionStore.removeEntry(repositoryPath.toString());
                this.sessionStore.saveEntry(SvnCertificateCredentials.copyWithRealm(realm, credentials));
            }
        }

        // Reuse also needs a private key. A certificate without one always goes to the prompt.
        if (forceReload && credentials != null && credentials.isStored() != false) {
            KeyFileCredential keyFileCredential = credentials.getPrivateKey();
            if (keyFileCredential != null) {
                PasswordStore passwordStore = keyFileCredential.loadPassphrase();
                if (passwordStore.isMasterPasswordSet() || passwordStore.hasAccess(this.sessionSource)) {
                    return this.toSslHandle(credentials);
                }
            }
        }

        if (this.promptFactory == null) {
            return null;
        } else {
            String lastFailure = (String) this.sslPassphrasesByRealm.remove(realm);
            SslClientCertTask sslClientCertTask = new SslClientCertTask(this, repositoryPath, lastFailure, realm, credentials);
            ClientCertificateDialog clientCertificateDialog = (ClientCertificateDialog) sslClientCertTask.show();
            if (clientCertificateDialog == null) {
                return null;
            } else {
                credentials = clientCertificateDialog.getCredentials();
                credentials.setStored(true);
                this.sessionStore.saveEntry(credentials);
                return this.toSslHandle(credentials);
            }
        }
    }

    @Override
    public void saveProxy(DirectoryPath repositoryPath, String realm, ClientCertificate credentials, String lastFailure) {
        SvnCertificateCredentials certificateCredentials = (SvnCertificateCredentials) this.sslCredentialsByHandle.remove(credentials);
        // For a handle not issued here, checkArgument is given lastFailure != null, and the
        // message is remembered for the realm's next prompt.
        if (certificateCredentials == null) {
            Preconditions.checkArgument(lastFailure != null);
            this.sslPassphrasesByRealm.put(realm, lastFailure);
        } else {
            Preconditions.checkNotNull(certificateCredentials);
            certificateCredentials.setStored(lastFailure == null);
            if (lastFailure == null) {
                this.sslPassphrasesByRealm.remove(realm);
            } else {
                this.sslPassphrasesByRealm.put(realm, lastFailure);
            }
        }
    }

    @Override
    public void linkRepository(DirectoryPath repositoryPath, String realm, DirectoryPath repoPath) {
    }

    @Override
    public ISVNTunnelProvider getTunnelProvider() {
        // Returns SVNKit's default options as the tunnel provider when the SSH settings are
        // enabled, and null otherwise.
        return !tunnelConfig.isEnabled() ? null : SVNWCUtil.createDefaultOptions(true);
    }

    /**
     * The handle carries the user name and plaintext password; the map links it back to the stored
     * credential for saveKey.
     */
    private SimpleCredentials toCredentialHandle(SvnPasswordCredentials credentials) {
        SimpleCredentials handle = new SimpleCredentials(credentials.getUsername(), credentials.getPassword().getPassword());
        this.credentialsByHandle.put(handle, credentials);
        return handle;
    }

    private ClientCertificate toSslHandle(SvnCertificateCredentials credentials) {
        KeyFileCredential privateKey = credentials.getPrivateKey();
        File file = privateKey.getFile();
        String passphrase = privateKey.loadPassphrase().getPassword();
        // The handle carries the key file and its passphrase and is recorded for saveProxy.
        ClientCertificate handle = new ClientCertificate(file, passphrase);
        this.sslCredentialsByHandle.put(handle, credentials);
        return handle;
    }

    private SshCredentials toSshHandle(Credentials sshSession) {
        if (sshSession == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            String username = sshSession.getUser();
            KeyFileCredential keyFile = sshSession.getKeyFile();
            // A key file produces a key-file handle with the file and passphrase. Without one, a
            // password handle is built from the password store.
            if (keyFile != null) {
                File file = (File) Preconditions.checkNotNull(keyFile.getFile());
                String passphrase = keyFile.loadPassphrase().getPassword();
                SshKeyFileCredentials keyFileHandle = new SshKeyFileCredentials(username, file, passphrase);
                this.sshSessionsByHandle.put(keyFileHandle, sshSession);
                return keyFileHandle;
            } else {
                SshPasswordCredentials passwordHandle = new SshPasswordCredentials(username, sshSession.getPasswordStore().getPassword());
                this.sshSessionsByHandle.put(passwordHandle, sshSession);
                return passwordHandle;
            }
        }
    }
}
