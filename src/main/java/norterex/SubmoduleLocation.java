/*
 * Immutable holder of a host ObjectRef, a target SvnBranchLayout and a FilePath, exposed through
 * getters.
 */
package norterex;

public class SubmoduleLocation {
    private final ObjectRef host;
    private final SvnBranchLayout target;
    private final FilePath path;

    public SubmoduleLocation(final ObjectRef host, final SvnBranchLayout target, final FilePath path) {
        this.host = host;
        this.target = target;
        this.path = path;
    }

    public ObjectRef getHost() {
        return this.host;
    }

    public SvnBranchLayout getTarget() {
        return this.target;
    }

    public FilePath getPath() {
        return this.path;
    }

}
