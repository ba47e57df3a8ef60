/*
 * Builds an identity from the username alone, with email username@domain and time zone UTC. A null
 * username becomes "(no author)", and "jo" with domain "host" gives name "jo" and email "jo@host".
 */
package norterex;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DerivedIdentResolver implements IdentResolver
{
    @Override
    @NotNull
    public PersonIdent resolve(@Nullable String username, @NotNull String domain, @NotNull Date when)
    {
        username = username != null ? username : "(no author)";
        return new PersonIdent(username, username + "@" + domain, when, TimeZone.getTimeZone("UTC"));
    }
}
