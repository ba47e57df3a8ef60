/*
 * Resolves no identity and always returns null, so an AuthorMap that uses it as fallback yields
 * null for unknown aliases.
 */
package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NullIdentResolver implements IdentResolver
{
    @Override
    @Nullable
    public PersonIdent resolve(@Nullable String username, @NotNull String domain, @NotNull Date when)
    {
        return null;
    }
}
