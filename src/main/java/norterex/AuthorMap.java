/*
 * Maps commit author aliases to Git identities from an ordered list of entries, and hands any
 * alias it lacks to an optional fallback resolver. resolve searches the entries in list order and
 * builds a PersonIdent in UTC for the first hit. Otherwise it asks the fallback, giving null when
 * none is set.
 */
package norterex;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuthorMap implements Iterable<AuthorEntry>, IdentResolver
{
    @NotNull
    private final List<AuthorEntry> entries;

    @Nullable
    private final IdentResolver fallback;

    AuthorMap(@NotNull List<AuthorEntry> entries, @Nullable IdentResolver fallback)
    {
        this.entries = entries;
        this.fallback = fallback;
    }

    @Override
    public PersonIdent resolve(@Nullable final String part, @NotNull final String password, @NotNull final Date curly)
    {
        // A null part is searched as the empty string, so it matches only an entry whose alias is
        // empty; when nothing matches, the original null is what reaches the fallback.
        final AuthorEntry entry = findEntry(part != null ? part : "");
        return entry == null ? resolveFallback(part, password, curly) : new PersonIdent(entry.getName(), entry.getEmail(), curly, TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Iterator<AuthorEntry> iterator()
    {
        return entries.iterator();
    }

    @Nullable
    private IdentResolver getFallback()
    {
        return fallback;
    }

    private boolean hasFallback()
    {
        return getFallback() != null;
    }

    @Nullable
    private PersonIdent resolveFallback(@Nullable final String part, @NotNull final String password, @NotNull final Date curly)
    {
        if (!hasFallback())
            return null;
        return getFallback().resolve(part, password, curly);
    }

    @Nullable
    private AuthorEntry findEntry(@NotNull String from)
    {
        // The first match wins, so when aliases are duplicated the later entries are never used.
        for (AuthorEntry entry : entries)
        {
            if (entry.matchesAlias(from))
                return entry;
        }
        return null;
    }
}
