package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LongCache {
    private final Map<ObjectId2, Long> cache = new HashMap<ObjectId2, Long>();

    @Nullable
    public synchronized Long get( @NotNull ObjectId2 id ) {
        return cache.get( id );
    }

    public synchronized void put( @NotNull ObjectId2 id, @NotNull Long value ) {
    	Long val = cache.get(id);
        Preconditions.check(val == null || val.equals(value));
        cache.put(id, value);
    }

}
