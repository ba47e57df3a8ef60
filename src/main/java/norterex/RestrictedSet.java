/*
 * Pairs an owner RevisionId with a set of values, which getValues exposes read-only. The set is
 * kept as given, not copied, so later changes by its builder show through the view.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public class RestrictedSet {

    private final RevisionId owner;
    private final Set values;

    public RestrictedSet(RevisionId owner, Set values) {
        if (owner == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0)); }
        if (values == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1)); }
        this.owner = owner;
        this.values = values;
    }

    public Set getValues() {
        Set __result__ = Collections.unmodifiableSet(values);
        if (__result__ == null) { throw new IllegalStateException(String.format("@NotNull method must not return null")); }
        return __result__;
    }

}
