/*
 * Holds a user name and a password that may be null, which getPassword then returns as null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ssh credentials of a user name with its password.
 */
public final class SshPasswordCredentials extends SshCredentials {

    private final String password;

    public SshPasswordCredentials(@NotNull String username, @Nullable String password) {
        super(username);
        this.password = password;
    }

    @Nullable
    public String getPassword() {
        return this.password;
    }
}
