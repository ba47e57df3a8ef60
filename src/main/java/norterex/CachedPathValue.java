/*
 * Caches one computed string per file in a map shared by all instances, asking the subclass's
 * computeValue only on a miss. getValue reads the map under its lock, computes with that lock
 * released, then stores or evicts the result under the lock again. Static helpers compare version
 * strings through VersionNumbers, and wrap turns a cancel token into a kill condition tied to this
 * instance.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CachedPathValue {

    /**
     * Keyed by File and shared by every instance, so instances with equal files reuse one entry;
     * instances without a file share the null key, and clearCache empties it for all.
     */
    private static final Map cache = new HashMap();

    public static void clearCache() {
        cache.clear();
    }

    /**
     * A null current makes both isBefore and isAtOrAfter return false, so the two are complements
     * only for non-null values.
     */
    public static boolean isBefore(String current, final @NotNull String other) {
        if(current == null)
            return false;

        return VersionNumbers.compare(current, other) < 0;
    }

    public static boolean isAtOrAfter(String current, final @NotNull String other) {
        if(current == null)
            return false;

        return VersionNumbers.compare(current, other) >= 0;
    }

    private final File file;
    private final Config2 parent;

    protected CachedPathValue(File file, final @NotNull Config2 parent) {
        this.file = file;
        this.parent = parent;
    }

    public final File getFile() {
        return file;
    }

    public final @NotNull Config2 getParent() {
        return parent;
    }

    public final boolean hasFile() {
        return file != null;
    }

    /**
     * Only this instance is locked while computing, so two instances with the same file can both
     * compute, and the later put wins.
     */
    public final synchronized String getValue() throws ProcessException {
        synchronized(cache) {
            final String value;

            value = (String)cache.get(file);

            if(value != null)
                return value;
        }

        // Computed outside the cache lock; a null result evicts the entry.
        final String result = computeValue();

        synchronized(cache) {
            if(result == null) {
                cache.remove(file);
                return null;
            }

            cache.put(file, result);
            return result;
        }
    }

    @Nullable
    protected KillCondition wrap(final @Nullable CancelToken token) {
        // A null token yields no kill condition at all rather than a wrapper around nothing.
        return token == null
                ? null
                : new KillConditionWrapper(this, token);
    }

    protected abstract String computeValue() throws ProcessException;
}
