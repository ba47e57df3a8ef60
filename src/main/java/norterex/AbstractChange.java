/*
 * Holds the data shared by file and directory changes: the change's own path, a base path, a
 * normalized revision path and the details object that carries the working copy node. The paths
 * are fixed at construction, where equal paths are collapsed onto one instance. The base path, not
 * the change's own path, is used for the display name and for handles. isSameChange lets
 * subclasses compare two changes either by their full details or only by the details' ids.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class AbstractChange implements Change, NodeData {
    private final FilePath path;
    private final String name;
    private final FilePath revisionPath;
    private final FilePath basePath;
    private final Details details;
    
    /**
     * Compares the three paths, then either the whole details (checkContent true) or only their
     * ids (false); the id branch relies on non-null details, which the constructor requires.
     */
    static boolean isSameChange(final AbstractChange change1, final AbstractChange change2, final boolean checkContent) {
        return ObjectUtil.equal(change1.path, change2.path) && ObjectUtil.equal(change1.basePath, change2.basePath) && ObjectUtil.equal(change1.revisionPath, change2.revisionPath) && (checkContent ? ObjectUtil.equal(change1.getDetails(), change2.getDetails()) : ObjectUtil.equal(change1.getDetails().getId(), change2.getDetails().getId()));
    }
    
    protected AbstractChange(@NotNull final FilePath path, @NotNull final FilePath basePath, @NotNull final FilePath revisionPath, @NotNull final Details details) {
        // equal paths share one instance
        final FilePath normalized = PathUtils.normalize(revisionPath);
        // Example: path a/b, basePath a/b and a revisionPath that normalizes to a/b leave all
        // three fields pointing at the path instance; only the revision path is normalized, while
        // the base path is kept as given.
        final FilePath base = path.equals(basePath) ? path : basePath;
        final FilePath revision = path.equals(normalized) ? path : normalized;
        final FilePath sharedRevision = base.equals(revision) ? base : revision;
        this.basePath = base;
        this.path = path;
        this.name = path.getFullName();
        this.revisionPath = sharedRevision;
        this.details = details;
    }
    
    @Override
    @NotNull
    public final FilePath getPath() {
        return this.path;
    }
    
    @Override
    @NotNull
    public final FilePath getId() {
        return this.path;
    }
    
    @Override
    @NotNull
    public final String getName() {
        return this.name;
    }
    
    @Override
    @NotNull
    public final FilePath getRevisionId() {
        return this.revisionPath;
    }
    
    @Override
    @NotNull
    public final String getDisplayName() {
        return this.basePath.getFullName();
    }
    
    @Override
    public final ChangeHandle getHandle() {
        // Builds a new handle on each call from the details' node, cast to WorkingCopy, and the
        // base path rather than the change's own path.
        return new ChangeHandle((WorkingCopy) getDetails().getNode(), this.basePath);
    }
    
    @Override
    @NotNull
    public final ItemDescriptor2 getDescriptor() {
        return getHandle();
    }
    
    @Override
    @NotNull
    public final Details getDetails() {
        return this.details;
    }
    
    @Override
    public final WorkingCopy getNode() {
        return (WorkingCopy) this.details.getNode();
    }
    
    @Override
    public ResolvedItem2 getResolved() {
        return getNode();
    }
}
