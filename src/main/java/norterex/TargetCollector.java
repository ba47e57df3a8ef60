/*
 * An item descriptor for a repository and path, with a helper that gathers the distinct roots of
 * several descriptors.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class TargetCollector extends ItemDescriptor2 {

    /**
     * HashSet equality removes duplicate roots, and an empty input gives an empty set. Every
     * element must be a TargetCollector, or the loop throws ClassCastException.
     */
    public static Set collectTargets(final Collection collection) {
        final HashSet<ResolvedItem2> hashSet = new HashSet<ResolvedItem2>();
        for (final TargetCollector targetCollector : (Collection<TargetCollector>) collection) {
            hashSet.add(targetCollector.getRoot());
        }
        return hashSet;
    }

    public TargetCollector(final Repository3 repository, final FilePath filePath) {
        super(repository, filePath);
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (filePath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
    }
}
