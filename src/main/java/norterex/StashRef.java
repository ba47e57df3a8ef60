/*
 * Log tree key for one stash: identity is the stash commit id, the URI carries its full sha and
 * message, and the display name is a short quoted form of the message. of reads both from the
 * StashEntry2's commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashRef implements NodeColumn
{
    public static StashRef of( @NotNull StashEntry2 value )
    {
        return new StashRef( value.getCommit().getId(), value.getCommit().getCommitMessage() );
    }

    private final RevisionId commit;
    private final String message;
    private final String shortMessage;

    private StashRef( @NotNull RevisionId commit, @NotNull String message )
    {
        this.commit = commit;
        this.message = message;
        this.shortMessage = abbreviate( message );
    }

    @Override
    public String getName()
    {
        return shortMessage;
    }

    @Override
    public String getUri()
    {
        return "stash://" + this.commit.getSha() + ":" + message;
    }

    @Override
    public String toString()
    {
        return getUri();
    }

    @Override
    public int hashCode()
    {
        return this.commit.hashCode();
    }

    /**
     * Two keys for one commit are equal even when their messages, and so their URIs, differ.
     */
    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null || obj.getClass() != getClass() ) {
            return false;
        }
        StashRef other = (StashRef) obj;

        return ObjectUtil.equal( this.commit, other.commit );
    }

    /**
     * Drops everything up to and including the first ": ", shortens the rest with a limit of 20
     * and wraps it in double quotes; e.g. "On main: save" becomes the shortened form of "save".
     * Without ": " the whole message is shortened.
     */
    private String abbreviate( @NotNull String msg )
    {
        int p = msg.indexOf( ": " );
        if ( p < 0 ) {
            return '"' + CommitMessageShortener.shortenTo( msg, 20 ) + '"';
        }
        return '"' + CommitMessageShortener.shortenTo(
                msg.substring( p + 2 ), 20 ) + '"';
    }
}
