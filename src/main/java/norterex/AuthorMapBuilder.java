/*
 * Collects author entries and a fallback through chained calls, then wraps them in an AuthorMap.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuthorMapBuilder
{
    private final List<AuthorEntry> entries = new ArrayList<AuthorEntry>();

    @Nullable
    private IdentResolver fallback = null;

    @NotNull
    public AuthorMapBuilder setFallback(@Nullable IdentResolver fallback)
    {
        this.fallback = fallback;
        return this;
    }

    @NotNull
    public AuthorMapBuilder addEntry(@NotNull String alias, @NotNull String name, @NotNull String email)
    {
        final AuthorEntry entry = new AuthorEntry(alias, name, email);
        entries.add(entry);
        return this;
    }

    @NotNull
    public AuthorMap build()
    {
        // The map gets this builder's own list, not a copy, so entries added after build also show
        // up in the built map.
        return new AuthorMap(entries, fallback);
    }
}
