/*
 * Holds one author mapping: an alias that is matched without regard to case, and the name and
 * email it stands for.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class AuthorEntry
{
    @NotNull
    private final String alias;

    @NotNull
    private final String name;

    @NotNull
    private final String email;

    public AuthorEntry(@NotNull String alias, @NotNull String name, @NotNull String email)
    {
        this.alias = alias;
        this.name = name;
        this.email = email;
    }

    public boolean matchesAlias(@NotNull String alias)
    {
        // equalsIgnoreCase, so "JDoe" and "jdoe" both match this alias; a null argument gives
        // false.
        return this.alias.equalsIgnoreCase(alias);
    }

    @NotNull
    public String getName()
    {
        return name;
    }

    @NotNull
    public String getEmail()
    {
        return email;
    }
}
