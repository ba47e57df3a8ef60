/*
 * A target branch name plus a flag for whether it names a remote ref. TrackingConfig turns a
 * remote spec into RefName.of(name) and a local spec into RefName.branch(name).
 */
package norterex;

public final class RefSpec2 {

    private final String name;
    private final boolean remote;

    public static RefSpec2 ofLocal(final String name) {

        return new RefSpec2(name, false);
    }

    public static RefSpec2 ofRemote(final String remote) {

        return new RefSpec2(remote, true);
    }

    private RefSpec2(final String name, final boolean remote) {

        this.name = name;
        this.remote = remote;
    }

    @Override
    public boolean equals(final Object obj) {

        // Requires the exact same class, so a subclass instance never compares equal.
        if (obj == null || obj.getClass() != getClass())
            return false;

        final RefSpec2 o = (RefSpec2) obj;

        return (name.equals(o.getName())) &&
                (remote == o.getRemote());
    }

    /**
     * Hashes the name only, which stays consistent with equals. A local and a remote spec with the
     * same name share a hash but are not equal.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public String getName() {
        return name;
    }

    public boolean getRemote() {
        return remote;
    }
}
