/*
 * Adds nothing to its parent: the key file becomes the private key, stored along with the user
 * name and the passphrase.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ssh key credentials whose private key is read from a key file on disk.
 */
public final class SshKeyFileCredentials extends SshKeyCredentials {

    public SshKeyFileCredentials(@NotNull String username, @NotNull File keyFile, @Nullable String passphrase) {
        super(username, keyFile, passphrase);
    }
}
