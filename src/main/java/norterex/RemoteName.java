/*
 * Holds a remote's name as an immutable value, with constants for the two usual defaults. Equality
 * and hashing use the name only, and toString returns it bare so it can be concatenated into
 * messages and commands. isSameRef compares any two RemoteIdentity2 values by name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteName implements RemoteIdentity2 {
    /** The SVN remote's name when none is given, as git-svn names it. */
    public static final RemoteName DEFAULT = new RemoteName("svn");
    /** The git remote a clone starts with. */
    public static final RemoteName ORIGIN = new RemoteName("origin");

    /**
     * Two nulls count as the same; one null never matches. Otherwise only names are compared, so
     * different implementing classes can match.
     */
    public static boolean isSameRef(@Nullable RemoteIdentity2 one, @Nullable RemoteIdentity2 other) {
        if (one == other)
            return true;
        if (one == null || other == null)
            return false;
        return ObjectUtil.equal(one.getName(), other.getName());
    }

    private final String name;

    /**
     * The name is not checked; RemoteVerifier wraps a whole URL string in a RemoteName, so any
     * text is accepted.
     */
    public RemoteName(@NotNull String name) {
        this.name = name;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashing the name alone agrees with equals, which also compares only the name.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class match keeps equals symmetric if a subclass is added; comparing with other
        // RemoteIdentity2 types needs isSameRef.
        if (obj != null && obj.getClass() == getClass())
            return name.equals(((RemoteName) obj).name);
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
