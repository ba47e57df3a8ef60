package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

import norterex.Preconditions;

/**
 * Holds exactly one way of logging in: either a key file with its passphrase, or a server
 * password. The constructor rejects any other combination.
 */
final class SshAuthenticator {
    private final File keyFile;

    /**
     * Passphrase is a password used to protect the private key
     */
    private final String passphrase;

    /**
     * Actual password of a server
     */
    final String password;

    /**
     * Creates either a key-file-based authenticator (key file and passphrase given, password null)
     * or a password-based authenticator (key file and passphrase null, password given).
     *
     * @param keyFile local key file
     * @param passphrase passphrase for protecting the key file
     * @param password password of the server
     */
    public SshAuthenticator(File keyFile, String passphrase, String password) {
        validateArguments(keyFile, passphrase, password);

        this.keyFile = keyFile;
        this.passphrase = passphrase;
        this.password = password;
    }

    /**
     * tries to log in with the remote ssh server.
     */
    public void login(
            String userName,
            Connection connection,
            boolean authKeyboardInteractive
    ) throws IOException {

        // A key file takes precedence; the password field is then null and is never consulted on
        // this path.
        if (keyFile != null) {
            SshConnector.log.debug("trying to login as " + userName + " using the private key file " + keyFile.getAbsolutePath());
            if (!connection.authenticateWithPublicKey(userName, keyFile, passphrase)) {
                throw new IOException("pubkey authentication failed");
            }
        } else if (authKeyboardInteractive) {
            SshConnector.log.debug("trying to login as " + userName + " using a keyboard interactive");
            // The handler receives this authenticator, so the answers it gives can come from the
            // stored password.
            if (!connection.authenticateWithKeyboardInteractive(userName, new KeyboardInteractiveHandler(this))) {
                throw new IOException("keyboard interactive authentication failed");
            }
        } else {
            SshConnector.log.debug("trying to login as " + userName + " using a password");
            if (!connection.authenticateWithPassword(userName, password)) {
                throw new IOException("password authentication failed");
            }
        }

        SshConnector.log.debug("login succeeded");
    }

    /**
     * Enforces the either-or rule: with a key file the passphrase must be non-null and the
     * password null, otherwise the reverse.
     */
    private static void validateArguments(
            @Nullable File keyFile,
            @Nullable String passphrase,
            @Nullable String password
    ) {
        if (keyFile != null) {
            Preconditions.checkNotNull((Object) passphrase);
            Preconditions.checkState(password == null);
        } else {
            Preconditions.checkState(passphrase == null);
            Preconditions.checkNotNull((Object) password);
        }
    }
}
