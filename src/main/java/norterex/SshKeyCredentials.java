/*
 * Adds a private key file and an optional passphrase to the user name; a null passphrase is kept
 * and returned as null.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ssh credentials of a user name with a private key and the passphrase that opens it.
 */
public abstract class SshKeyCredentials extends SshCredentials {

    /**
     * Only the file reference is held here; the key's contents are not read.
     */
    private final File privateKey;
    private final String passphrase;

    protected SshKeyCredentials(@NotNull String username, @NotNull File privateKey, @Nullable String passphrase) {
        super(username);
        this.privateKey = privateKey;
        this.passphrase = passphrase;
    }

    @NotNull
    public File getPrivateKey() {
        return this.privateKey;
    }

    @Nullable
    public String getPassphrase() {
        return this.passphrase;
    }
}
