/*
 * An immutable pair of a certificate file and an optional password. Neither equals nor hashCode is
 * overridden, so two instances with the same file and password are still different keys.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SSL client certificate file with the passphrase that opens it, as handed to SVN for one
 * authentication; compared by identity, so each handle maps back to the stored entry it came from.
 */
public final class ClientCertificate {

    private final File certificateFile;
    private final String password;

    public ClientCertificate(@NotNull File certificateFile, @Nullable String password) {
        this.certificateFile = certificateFile;
        this.password = password;
    }

    @NotNull
    public File getCertificateFile() {
        return this.certificateFile;
    }

    @Nullable
    public String getPassword() {
        return this.password;
    }
}
