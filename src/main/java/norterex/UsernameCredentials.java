/*
 * An immutable holder of a single user name, set at construction and returned unchanged by
 * getUserName.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user name alone, as handed to SVN for the svn.username authentication (file and svn+ssh
 * access, where the name is all that SVN asks for).
 */
public final class UsernameCredentials {

    private final String userName;

    public UsernameCredentials(@NotNull String userName) {
        this.userName = userName;
    }

    @NotNull
    public String getUserName() {
        return this.userName;
    }
}
