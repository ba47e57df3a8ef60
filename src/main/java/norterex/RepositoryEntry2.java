/*
 * Abstract base for an entry bound to a directory location and the provider that stores it. Both
 * are required at construction. save hands the entry to the provider's close method.
 */
package norterex;

import java.io.File;

public abstract class RepositoryEntry2 {
    /**
     * Shared logger for repository code under the "norterex.repository" category.
     */
    public static final Logger2 log = LoggerFactory.getLogger("norterex.repository");
    private final File location;
    private final RepositoryProvider store;

    protected RepositoryEntry2(final File location, final RepositoryProvider store) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.location = location;
        this.store = store;
    }

    public final File getLocation() {
        final File location = this.location;
        if (location == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return location;
    }

    /**
     * Saving goes through the provider's close call with this entry, so the provider decides what
     * is written.
     */
    public final void save() {
        store.close(this);
    }

    /**
     * Package-private so that only code in this package can reach the owning provider.
     */
    RepositoryProvider getStore() {
        return store;
    }
}
