/*
 * The base of the ssh credential kinds, holding only the user name. It defines no equals, so
 * instances compare by identity.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The credentials handed to SVN for the svn.ssh authentication; compared by identity, so each
 * handle maps back to the stored entry it came from.
 */
public abstract class SshCredentials {

    private final String username;

    protected SshCredentials(@NotNull String username) {
        this.username = username;
    }

    @NotNull
    public String getUsername() {
        return this.username;
    }
}
