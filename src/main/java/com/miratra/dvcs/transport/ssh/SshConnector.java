/*
 * Opens and authenticates trilead SSH connections for one UI, first with stored credentials and
 * then with credentials the user picks through AuthTask, and saves whichever succeed. connect
 * builds a fresh Connection on each attempt and loops until a login succeeds, the dialog is
 * cancelled or an error is thrown; each attempt's connection is closed in a finally block unless
 * it is returned. Returned connections are kept in openConnections so close() can close them, and
 * closeRequested, guarded by this object's lock, stops a later login from handing one out.
 */
package com.miratra.dvcs.transport.ssh;

import com.miratra.core.gui.SwtThreads;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import norterex.AccessRequest;
import norterex.ActionContext;
import norterex.ConfigReader;
import norterex.Dialogs;
import norterex.KeyFileCredential;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.PasswordStore;
import norterex.SshAuthHandler;

final class SshConnector implements ConnectionUi {
    public static final Logger2 log;
    /**
     * Connections returned by connect; changed only while holding this object's lock.
     */
    private final Collection openConnections;
    final SshAuthHandler credentialStore;
    final AccessRequest masterPasswordContext;
    final ActionContext parentComponent;

    private boolean closeRequested;

    /**
     * signals that the selection of credentials was cancelled or could not be shown.
     */
    private boolean authAborted;

    public static ConnectionUi create(SshAuthHandler authHandler, ActionContext parentComponent) {
        return new SshConnector(authHandler, parentComponent);
    }

    private SshConnector(@NotNull SshAuthHandler credentialStore, ActionContext parentComponent) {
        this.openConnections = new LinkedList();
        this.credentialStore = credentialStore;
        this.parentComponent = parentComponent;
        this.masterPasswordContext = new AccessRequest(null, parentComponent);
    }

    @Override
    @NotNull
    public Connection connect(
            @NotNull String userName,
            @NotNull String host,
            int port,
            @NotNull ConnectionParams params,
            @NotNull KnownHosts knownHosts
    ) throws IOException {
        // Connecting blocks on the network and may open dialogs, so it must not run on the SWT UI
        // thread.
        SwtThreads.checkNotSwtThread();

        ServerHostKeyVerifier hostKeyVerifier = createHostKeyVerifier(knownHosts);

        // True when credentials are new or unaccepted, or are kept without a master password and
        // unencrypted; if true, no attempts are made with stored credentials before the dialog.
        boolean justSaved = false;
        Credentials credentials = this.credentialStore.createCredentials(userName, host);

        if (credentials != null && credentials.isStored()) {
            if (!credentials.isAccepted()) {
                log.debug("Credentials for " + host + " are not accepted");
                justSaved = true;
            } else {
                String passwordType;
                PasswordStore passwordStore;
                KeyFileCredential keyFile = credentials.getKeyFile();
                if (keyFile != null) {
                    passwordType = "Passphrase for private key";
                    passwordStore = keyFile.loadPassphrase();
                } else {
                    passwordType = "Password";
                    passwordStore = credentials.getPasswordStore();
                }

                // If access to the stored secret is refused, connecting stops here with an
                // IOException instead of falling back to the dialog.
                if (!passwordStore.hasAccess(this.masterPasswordContext)) {
                    log.warn("master password cancelled, aborting");
                    throw new IOException("Master password request cancelled.");
                }

                justSaved = !passwordStore.isMasterPasswordSet() && !passwordStore.isEncrypted();
                if (justSaved) {
                    log.debug(passwordType + " for " + host + " not set.");
                }
            }
        } else {
            log.debug("No credentials found for " + host);

            justSaved = true;
            // New credentials get the key file that findKeyFile finds, or none, in which case
            // createAuthenticator uses the password store instead.
            credentials = Credentials.create(userName, host, this.credentialStore.getAuthContext());

            File keyFileFromStore = this.findKeyFile(credentials.getHost(), credentials.getUser(), params);
            if (keyFileFromStore != null) {
                credentials.setKeyFile(this.credentialStore.open(keyFileFromStore));
            } else {
                credentials.setKeyFile(null);
            }
        }

        // Example: with stored, accepted credentials authTries is 2, so two logins run before the
        // dialog. After each selection it becomes 1, giving the chosen credentials two attempts as
        // well, one right away and one after the count falls to 0. When justSaved is true, the
        // dialog appears on the first pass.
        int authTries = justSaved ? 0 : 2;

        while (true) {
            log.debug("Connecting to " + host + ":" + port);

            // Each pass, including a retry after a failed login, opens a new connection.
            Connection connection = new Connection(host, port);
            this.openConnection(params, connection, hostKeyVerifier);

            Set authMethods = new HashSet();
            authMethods.addAll(Arrays.asList(connection.getRemainingAuthMethods(userName)));
            log.debug("Authentication methods: ");

            for (Object authMethod : authMethods) {
                log.debug(" " + authMethod);
            }

            boolean needsClose = true;

            Connection result;
            try {
                // Only these three method names lead to a login; any other set, including an empty
                // one, ends in the error below.
                if (authMethods.contains("publickey") || authMethods.contains("keyboard-interactive") || authMethods.contains("password")) {
                    if (authTries > 0) {
                        --authTries;
                    } else {
                        // Null means the dialog was cancelled or there is no parent component;
                        // authAborted lets callers tell this apart from other failures.
                        credentials = this.selectCredentials(credentials, authMethods);
                        if (credentials == null) {
                            this.authAborted = true;
                            throw new IOException("Authentication aborted");
                        }

                        authTries = 1;
                    }

                    SshAuthenticator authenticator;
                    try {
                        authenticator = createAuthenticator(credentials);
                        // The keyboard-interactive flag is true only when the server offers that
                        // method but not password; SshAuthenticator ignores it when a key file is
                        // given.
                        authenticator.login(
                                userName,
                                connection,
                                authMethods.contains("keyboard-interactive") && !authMethods.contains("password"));
                    } catch (IOException e) {
                        // A failed login sends control back to the top of the loop, where
                        // authTries decides between another attempt and the dialog.
                        log.warn("could not authenticate, trying again", e);
                        continue;
                    }

                    // Credentials are marked accepted and stored only after a successful login, so
                    // the next connect can reuse them without the dialog.
                    credentials.setAccepted(true);

                    this.credentialStore.storeCredentials(credentials);

                    // Uses the same lock as close(), so a close during authentication makes this
                    // throw, and the finally block then closes the connection instead of tracking
                    // it.
                    synchronized (this) {
                        if (this.closeRequested) {
                            log.warn("aborting connection because of close-request");
                            throw new IOException();
                        }

                        this.openConnections.add(connection);
                        needsClose = false;
                        result = connection;
                    }

                    return result;
                }

                // Reached when the server offers none of the three methods; the error dialog
                // appears only if there is a component to parent it.
                if (this.parentComponent != null) {
                    Dialogs.showError(
                            "SSH Client",
                            "Could not authenticate to " + host + ".",
                            "The SSH server does not support public-key or password authentication.",
                            false,
                            this.parentComponent);
                }

                throw new IOException("No supported authentication method found.");
            } finally {
                if (needsClose) {
                    connection.close();
                }

            }
        }
    }

    @Override
    public synchronized void close() {
        log.debug("close-request");
        this.closeRequested = true;

        Connection connection;
        // Each connection is removed and then closed by the loop's update clause; closeRequested
        // is set first, so a connect waiting on the lock will throw instead of adding more.
        for (Iterator iter = this.openConnections.iterator(); iter.hasNext(); connection.close()) {
            connection = (Connection) iter.next();
            iter.remove();
        }
    }

    @Override
    public boolean isAuthAborted() {
        return this.authAborted;
    }

    private ServerHostKeyVerifier createHostKeyVerifier(KnownHosts knownHosts) {
        return new HostKeyVerifier(this, knownHosts);
    }

    private void openConnection(
            ConnectionParams params,
            Connection connection,
            ServerHostKeyVerifier verifier
    ) throws IOException {
        // Host key algorithms come from params; an invalid list is only logged and connecting goes
        // on.
        List algos = params.getHostKeyAlgorithms();

        try {
            connection.setServerHostKeyAlgorithms((String[]) algos.toArray(new String[algos.size()]));
        } catch (IllegalArgumentException e) {
            log.warn("Requested algorithms are not valid: " + algos + " (" + e.getMessage() + ")");
        }

        try {
            // The configured ssh.readTimeout is multiplied by 1000 to turn seconds into
            // milliseconds, so a value of 3600 gives 3,600,000.
            connection.connect(verifier, 60000, ConfigReader.getInt("ssh.readTimeout", 0, 2147483647, 3600) * 1000, 60000);
        } catch (IOException e) {
            // An unresolvable host gets an error dialog when a parent component exists; the
            // IOException is rethrown in every case.
            if (e.getCause() instanceof UnknownHostException && this.parentComponent != null) {
                String host = connection.getHostname();
                Dialogs.showError(
                        "SSH Client",
                        "The SSH server '" + host + "' could not be found.",
                        "Check that the computer is connected to the network and your provided the correct server name.",
                        false,
                        this.parentComponent);
            }
            throw e;
        }

        byte[] serverStringBytes = connection.getVersionInfo().getServerString();
        String serverString = serverStringBytes != null ? "server version " + new String(serverStringBytes, "UTF-8") : "unknown server";
        log.debug("connected to " + serverString);
    }

    /**
     * Looks for a key file in this order: one already stored for this user and host, the one in
     * params, then ~/.ssh/id_rsa, then ~/.ssh/id_dsa. The defaults count only if they are regular
     * files, and null means none was found.
     */
    private File findKeyFile(
            String host,
            String userName,
            ConnectionParams params
    ) {
        Credentials credentials = this.credentialStore.createCredentials(userName, host);
        File keyFile = credentials != null && credentials.getKeyFile() != null ? credentials.getKeyFile().getFile() : null;
        if (keyFile == null) {
            keyFile = params.getKeyFile();
        }

        if (keyFile == null) {
            File defaultKeyFile = new File(ConfigReader.userHome, ".ssh/id_rsa");
            if (defaultKeyFile.isFile()) {
                keyFile = defaultKeyFile;
            } else {
                defaultKeyFile = new File(ConfigReader.userHome, ".ssh/id_dsa");
                if (defaultKeyFile.isFile()) {
                    keyFile = defaultKeyFile;
                }
            }
        }

        return keyFile;
    }

    private Credentials selectCredentials(@NotNull Credentials credentials, @NotNull Set authMethods) {
        if (this.parentComponent == null) {
            return null;
        } else {
            // Example: if the server offers only keyboard-interactive, publicKeyAllowed is false
            // and passwordAllowed is true; an empty set allows both.
            boolean publicKeyAllowed = authMethods.isEmpty() || authMethods.contains("publickey");
            boolean passwordAllowed = authMethods.isEmpty() || authMethods.contains("password") || authMethods.contains("keyboard-interactive");
            AuthTask authTask = new AuthTask(this, credentials, publicKeyAllowed, passwordAllowed);
            AuthResult result = (AuthResult) authTask.show();
            return result == null ? null : result.getCredentials();
        }
    }

    @NotNull
    private static SshAuthenticator createAuthenticator(Credentials credentials) {
        SshAuthenticator authenticator;
        KeyFileCredential keyFile = credentials.getKeyFile();
        if (keyFile != null) {
            File file = keyFile.getFile();
            // A missing passphrase becomes an empty string, because SshAuthenticator requires a
            // non-null passphrase whenever a key file is given.
            String passphrase = norterex.Strings.nullToEmpty(keyFile.loadPassphrase().getPassword());

            authenticator = new SshAuthenticator(file, passphrase, null);
            return authenticator;
        }

        // Without a key file the password comes from the password store, and SshAuthenticator
        // rejects a null password.
        String password = credentials.getPasswordStore().getPassword();

        authenticator = new SshAuthenticator(null, null, password);
        return authenticator;
    }

    static {
        log = LoggerFactory.getLogger("norterex.ssh.client.ui");
    }
}
