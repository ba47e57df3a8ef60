package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefName2 implements RemoteIdentity2 {
    /** The SVN remote's name when none is given, as git-svn names it. */
    public static final RefName2 DEFAULT = new RefName2("svn");
    /** The git remote a clone starts with. */
    public static final RefName2 ORIGIN = new RefName2("origin");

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

    public RefName2(@NotNull String name) {
        this.name = name;
    }

    @Override
    public @NotNull String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class match keeps equals symmetric if a subclass is added; comparing with other
        // RemoteIdentity2 types needs isSameRef.
        if (obj != null && obj.getClass() == getClass())
            return name.equals(((RefName2) obj).name);
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
