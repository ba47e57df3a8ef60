/*
 * Immutable holder of one named ref mapping, exposed through RefPair, where only the name and
 * source are marked required. Every field is set once in the constructor and returned exactly as
 * given, with no defaults filled in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ref mapping as configured for a remote; remote, destination, tracking and force may be null.
 */
public class BranchUpstreamConfig implements RefPair {
    private final String name;
    private final RefName source;
    private final RemoteEntry3 remote;
    private final RefName destination;
    private final RefName tracking;
    private final Boolean force;

    /**
     * Arguments are stored without checks; the NotNull annotations on name and source are not
     * enforced here.
     */
    public BranchUpstreamConfig(@NotNull String name, @NotNull RefName source,
                         RemoteEntry3 remote, RefName destination,
                         RefName tracking, Boolean force) {
        this.name = name;
        this.source = source;
        this.remote = remote;
        this.destination = destination;
        this.tracking = tracking;
        this.force = force;
    }

    @Override
    public @NotNull RefName getSource() {
        return this.source;
    }

    @Override
    public RefName getDestination() {
        return this.destination;
    }

    public @NotNull String getName() {
        return this.name;
    }

    public RemoteEntry3 getRemote() {
        return this.remote;
    }

    /**
     * Boxed, so null can stand for a setting that was not given, apart from true and false.
     */
    public Boolean getForce() {
        return this.force;
    }

    /**
     * Package-private, unlike the other getters, so only code in the norterex package can read the
     * tracking ref.
     */
    RefName getTracking() {
        return this.tracking;
    }
}
