package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log tree key for one remote; two keys are equal when their remotes are equal.
 */
public class RemoteRef implements NodeColumn {
    private final RemoteName remote;

    RemoteRef(@NotNull RemoteName remote) {
        this.remote = remote;
    }

    @Override
    public String getName() {
        return remote.getName();
    }

    @Override
    public String getUri() {
        return "remote://" + this.remote.getName();
    }

    @Override
    public final String toString() {
        return getUri();
    }

    @Override
    public final int hashCode() {
        // Hash and equality delegate to RemoteName, not to the URI string.
        return this.remote.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        RemoteRef other = (RemoteRef) obj;

        return ObjectUtil.equal(this.remote, other.remote);
    }
}
