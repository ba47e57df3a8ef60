package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// immutable
public final class TrackingConfig {
    private final Map refToTargetBranch;
    private final boolean configureTracking;

    public static TrackingConfig empty() {

        return new TrackingConfig(null, false);
    }

    /**
     * @param refToTargetBranch If null, then the default ref pairs are going to be used.
     * @param configureTracking If true, then the upstream is going to be configured after the push.
     *
     * @return immutable
     */
    public static TrackingConfig of(final Map refToTargetBranch, final boolean configureTracking) {

        return new TrackingConfig(refToTargetBranch, configureTracking);
    }

    /**
     * @param refToTargetBranch If null, then the default ref pairs are going to be used.
     * @param configureTracking If true, then the upstream is going to be configured after the push.
     */
    public TrackingConfig(final Map refToTargetBranch, final boolean configureTracking) {

        // Copies the map so later changes to the caller's map do not reach this object; null is
        // kept as the "use default ref pairs" marker.
        this.refToTargetBranch = refToTargetBranch != null ? new HashMap(refToTargetBranch) : null;
        this.configureTracking = configureTracking;
    }

    @Override
    public String toString() {
        return "refToTargetBranchName=" + refToTargetBranch + ";" +
                "configureTracking=" + configureTracking;
    }

    public boolean getConfigureTracking() {
        return configureTracking;
    }

    /**
     * @return Non-<code>null</code> of {@link RefName} or {@link ObjectIdAdapter}, <code>null</code> if the default ref pairs are used.
     */
    public List getRefs() {

        if (refToTargetBranch == null) {
            return null;
        }

        // Sorted by source name so push order and the reported ref list are stable regardless of
        // map iteration order.
        return sortedRefs();
    }

    /**
     * Fails with NullPointerException when the config was built with a null map.
     */
    public RefSpec2 getTargetFor(final TextPair ref) {

        return (RefSpec2) refToTargetBranch.get(ref);
    }

    public List toRefPairs(final RepositoryConfig2 config) {

        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (refToTargetBranch == null) {
            // With no explicit refs a single empty spec is pushed, leaving the choice of refs to
            // the default push behaviour.
            List refPairs = Collections.singletonList(CgRefSpec.empty());
            if (refPairs == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return refPairs;
        }

        final List refPairs = new ArrayList();
        final List refs = sortedRefs();
        for (Iterator pI = refs.iterator(); pI.hasNext(); ) {
            final TextPair ref = (TextPair) pI.next();
            final RefSpec2 refSpec = (RefSpec2) refToTargetBranch.get(ref);
            final String sourceName = ref.getFirst();
            String destinationName;
            // Determine destination name
            if (refSpec == null) {

                // follow the remote
                final Pair entry = config.resolveUpstreamOrDefault(RefName.of(sourceName), true);

                final RefName destination = entry != null ? (RefName) entry.getFirst() : null;

                // Without a configured upstream the ref is pushed under its own name, e.g.
                // refs/heads/main to refs/heads/main.
                destinationName = destination != null ? destination.getFullName() : sourceName;

            } else {

                // Remote specs are parsed as full ref names, local specs are treated as branch
                // names.
                if (refSpec.getRemote()) {

                    final RefName destination = RefName.of(refSpec.getName());
                    destinationName = destination.getFullName();

                } else {

                    final RefName destination = RefName.branch(refSpec.getName());
                    destinationName = destination.getFullName();
                }
            }

            try {
                refPairs.add(CgRefSpec.of(sourceName, destinationName, false));
            } catch (ProcessException e) {
                // Wrapped in an unchecked exception because this method declares no checked
                // exceptions.
                throw new ConfigurationException(e);
            }
        }

        if (refPairs == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return refPairs;
    }

    private List sortedRefs() {
        final ArrayList refs = new ArrayList(refToTargetBranch.keySet());
        Collections.sort(refs, new RefNameComparator3(this));
        return refs;
    }
}
