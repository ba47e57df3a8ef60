/*
 * Synchronized map from revision id to a long value. Storing a value again for the same id is
 * allowed only if it equals the cached value, and Preconditions.check enforces this.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LongCache {
    private final Map<RevisionId, Long> cache = new HashMap<RevisionId, Long>();

    @Nullable
    public synchronized Long get( @NotNull RevisionId id ) {
        return cache.get( id );
    }

    public synchronized void put( @NotNull RevisionId id, @NotNull Long value ) {
    	Long val = cache.get(id);
        Preconditions.check(val == null || val.equals(value));
        cache.put(id, value);
    }

}
