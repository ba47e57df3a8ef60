package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DERIVED builds an identity from username and domain, and NONE always yields null. Callers must
 * handle a null result.
 */
public interface IdentResolver
{
    public static final IdentResolver DERIVED = new DerivedIdentResolver();
    public static final IdentResolver NONE = new NullIdentResolver();

    /**
     * Resolves a PersonIdent for the given name strings.
     *
     * @param username the username
     * @param domain   the domain
     * @param when     the time when the ident applies
     * @return the resolved PersonIdent, or null if none can be resolved
     */
    @Nullable
    PersonIdent resolve(@Nullable String username, @NotNull String domain, @NotNull Date when);
}
