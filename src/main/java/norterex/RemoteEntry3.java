/*
 * A remote that is never local, carrying an optional refspec, a mirror flag and a tracked name.
 * asRemote returns the same object while asLocal always throws ConfigurationException, so callers
 * should check isLocal or isRemote first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteEntry3 extends Remote implements RemoteIdentity2 {
    private final CgRefSpec refSpec;
    private final String trackedName;
    private final boolean mirror;

    public RemoteEntry3(@NotNull String name, @NotNull RemoteUrl url, CgRefSpec refSpec, boolean mirror, String trackedName) {
        super(name, url);
        this.refSpec = refSpec;
        this.mirror = mirror;
        this.trackedName = trackedName;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public RemoteEntry3 asRemote() {
        return this;
    }

    @Override
    public RemoteBranch asLocal() {
        throw new ConfigurationException();
    }

    @Override
    public @NotNull String getName() {
        // Meets the RemoteIdentity2 contract by returning the name held in the base class.
        return getName3();
    }

    public @Nullable CgRefSpec getRefSpec() {
        return this.refSpec;
    }

    public boolean isOrigin() {
        // Case-sensitive exact match; other spellings are not treated as origin.
        return "origin".equals(getName3());
    }

    public boolean isMirror() {
        return mirror;
    }

    String getTrackedName() {
        return trackedName;
    }
}
