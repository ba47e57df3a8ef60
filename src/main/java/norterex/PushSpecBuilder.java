/*
 * Collects the refs chosen for a push, each with an optional target spec, and turns them into a
 * TrackingConfig. Adding the same ref again replaces its target, and TrackingConfig copies and
 * sorts the map, so insertion order does not matter.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

public final class PushSpecBuilder {

    private final Map refs;

    public PushSpecBuilder() {
        refs = new HashMap();
    }

    public void addHeadRef() {

        // A null target makes TrackingConfig.toRefPairs push to the ref's configured upstream, or
        // to the same name when there is none.
        refs.put(RefName.head, null);
    }

    public void addBranch(final RefName refName) {

        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Tags are accepted here as well as branches. Only addBranchTarget restricts the ref to
        // local or remote branches.
        Preconditions.checkState(refName.isBranch() || refName.isTag());

        refs.put(refName, null);
    }

    public void addBranchTarget(final RefName refName, final RefSpec2 refSpec) {

        if (refName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (refSpec == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        Preconditions.checkState(refName.isLocalOrRemoteBranch());

        refs.put(refName, refSpec);
    }

    /**
     * The builder can be built more than once; each TrackingConfig copies the map at that moment.
     */
    public TrackingConfig build(final boolean configureTracking) {

        return TrackingConfig.of(refs, configureTracking);
    }
}
