/*
 * Holds a user name and an optional password. The class defines no equals, so two instances with
 * the same values are different handles.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A user name with its password, as handed to SVN for the svn.simple authentication; compared by
 * identity, so each handle maps back to the stored entry it came from.
 */
public final class SimpleCredentials {

    private final String username;
    private final String password;

    public SimpleCredentials(@NotNull String username, @Nullable String password) {
        this.username = username;
        // A null password is kept, and getPassword returns it as null.
        this.password = password;
    }

    @NotNull
    public String getUsername() {
        return this.username;
    }

    @Nullable
    public String getPassword() {
        return this.password;
    }
}
