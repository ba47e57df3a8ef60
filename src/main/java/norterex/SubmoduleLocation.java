package norterex;

/**
 * Identifies a submodule path within a host ref and target layout.
 */
public class SubmoduleLocation {
    private final ObjectRef host;
    private final BranchLayout2 target;
    private final FilePath path;

    public SubmoduleLocation(final ObjectRef host, final BranchLayout2 target, final FilePath path) {
        this.host = host;
        this.target = target;
        this.path = path;
    }

    public ObjectRef getHost() {
        return this.host;
    }

    public BranchLayout2 getTarget() {
        return this.target;
    }

    public FilePath getPath() {
        return this.path;
    }

}
