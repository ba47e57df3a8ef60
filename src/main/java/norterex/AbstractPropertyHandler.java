/*
 * Stores derived property values per path, guarded by the instance lock. setEntry and addEntry
 * write into a map from path to an insertion-ordered map of key to value. collectProperties
 * replays one path's pairs to a collector, and removeMatching drops filtered keys from one path or
 * from its whole subtree. The converter, config source and the two abstract hooks are left to
 * subclasses.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the derived property entries of each path (such as "text" and "eol") for a property
 * handler; subclasses compute the entries and hand them to the collectors that read them back.
 */
public abstract class AbstractPropertyHandler {
    @NotNull
    protected final EolConverter converter;
    @NotNull
    protected final RepoConfig configSource;
    /** Entry values by key, by path. */
    private final Map entries = new HashMap();

    protected AbstractPropertyHandler( @NotNull EolConverter converter, @NotNull RepoConfig configSource ) {
        this.converter = converter;
        this.configSource = configSource;
    }

    protected abstract Set getIgnoredNames( String basePath );

    protected abstract void onFileChanged( TreeEditDirectory context, String path );

    /**
     * Sets the value of one entry of the path, replacing an earlier value.
     */
    protected final synchronized void setEntry( @NotNull String path, @NotNull String key, EolValue value ) {
        // The inner map for a path is made lazily on the first write, so a path with no entries
        // has no map at all.
        Map pathEntries = (Map) this.entries.get( path );
        if ( pathEntries == null ) {
            // Insertion order is kept, so collectors get keys in the order they were first set;
            // setting a key again changes its value but not its position.
            pathEntries = new LinkedHashMap();
            this.entries.put( path, pathEntries );
        }
        pathEntries.put( key, value );
    }

    protected final void addEntry( @NotNull String path, @NotNull EolPropertyEntry entry ) {
        // Goes through setEntry, so it takes the same lock and the same replace rule.
        this.setEntry( path, entry.getKey(), entry.getValue() );
    }

    /**
     * Hands each entry of the path to the collector.
     */
    protected final synchronized void collectProperties( @NotNull String path, @NotNull PropertyCollector collector ) {
        final Map pathEntries = (Map) this.entries.get( path );
        // A path never set, or emptied by removeMatching, reaches the collector with no calls.
        if ( pathEntries == null )
            return;
        for ( Iterator it = pathEntries.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            collector.add( (String) entry.getKey(), (EolValue) entry.getValue() );
        }
    }

    /**
     * Drops the entries whose keys the filter accepts, of the path and, when recursive, of every
     * path below it.
     */
    protected final synchronized void removeMatching( @NotNull String path, @NotNull KeyFilter filter, boolean recursive ) {
        // The slash keeps sibling names out: for "a" the prefix is "a/", so "a/b" matches but "ab"
        // does not. For the empty path the prefix is "", so a recursive call reaches every path.
        final String prefix = path.isEmpty() ? "" : path + "/";
        for ( Iterator paths = this.entries.entrySet().iterator(); paths.hasNext(); ) {
            final Map.Entry pathEntry = (Map.Entry) paths.next();
            final String entryPath = (String) pathEntry.getKey();
            if ( !entryPath.equals( path ) && !( recursive && entryPath.startsWith( prefix ) ) )
                continue;
            final Map pathEntries = (Map) pathEntry.getValue();
            // Only the keys the filter's isEolKey accepts go; other keys of the path stay.
            pathEntries.keySet().removeIf( key -> filter.isEolKey( (String) key ) );
            // An emptied path is dropped through the iterator, which is the only way to remove it
            // during this loop without a ConcurrentModificationException.
            if ( pathEntries.isEmpty() )
                paths.remove();
        }
    }
}
