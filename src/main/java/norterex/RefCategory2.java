/*
 * Category keys for the log tree, each with a display label, a URI and a special flag. Equality
 * and hash use only the URI, so an instance made by of() with a constant's URI equals that
 * constant whatever its label. Among the constants only STASHES is special, which GitLogController
 * uses to store it apart from ordinary roots.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefCategory2 implements NodeColumn
{
    public static final RefCategory2 ANCHOR = new RefCategory2( "Anchor", "anchor://", false );
    public static final RefCategory2 FEATURES = new RefCategory2( "Features", "flow-features://", false );
    public static final RefCategory2 HOTFIXES = new RefCategory2( "Hotfixes", "flow-hotfixes://", false );
    public static final RefCategory2 RELEASES = new RefCategory2( "Releases", "flow-releases://", false );
    public static final RefCategory2 SUPPORTS = new RefCategory2( "Supports", "flow-supports://", false );
    public static final RefCategory2 INSIGNIFICANT_MERGES = new RefCategory2( "Insignificant Merges", "insignificant-merges://", false );
    public static final RefCategory2 LOCAL_BRANCHES = new RefCategory2( "Local Branches", "local-branches://", false );
    public static final RefCategory2 RECYCLABLE_COMMITS = new RefCategory2( "Recyclable Commits", "lost-heads://", false );
    public static final RefCategory2 META_REFS = new RefCategory2( "Meta Refs", "meta-refs://", false );
    public static final RefCategory2 OTHER_REFS = new RefCategory2( "Other Refs", "others://", false );
    public static final RefCategory2 STASHES = new RefCategory2( "Stashes", "stashes://", true );
    public static final RefCategory2 LOCAL_TAGS = new RefCategory2( "Local Tags", "local-tags://", false );

    private final String label;
    private final String uri;
    private final boolean special;

    /**
     * Lets callers outside the constants create categories; the URI alone decides which keys
     * match.
     */
    public static RefCategory2 of( @NotNull String label, @NotNull String uri, boolean special )
    {
        return new RefCategory2( label, uri, special );
    }

    private RefCategory2( @NotNull String label, @NotNull String uri, boolean special )
    {
        this.label = label;
        this.uri = uri;
        this.special = special;
    }

    @Override
    public String getName()
    {
        return label;
    }

    @Override
    public String getUri()
    {
        return uri;
    }

    @Override
    public final String toString()
    {
        return getUri();
    }

    @Override
    public final int hashCode()
    {
        return this.uri.hashCode();
    }

    @Override
    public final boolean equals( Object obj )
    {
        if ( obj == null || obj.getClass() != getClass() ) {
            return false;
        }
        RefCategory2 other = (RefCategory2) obj;

        return ObjectUtil.equal( this.uri, other.uri );
    }

    public boolean isSpecial()
    {
        return this.special;
    }
}
