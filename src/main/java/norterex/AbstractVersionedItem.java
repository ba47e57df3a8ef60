/*
 * Holds the shared identity of a repository item: a parent path that serves as its id and name
 * source, a linked repository path, a normalized revision path, a display path and the ScanSession
 * it came from. Subclasses pass all of these through the constructor. Most getters are final and
 * throw IllegalStateException rather than return null. The ScanSession's node serves as the
 * Repository3 for getFileInfo. Cast, and paired with the linked path, it also feeds each
 * TargetCollector that getStatus builds; getDescriptor and getResolved forward to those two.
 */
package norterex;

abstract class AbstractVersionedItem implements NodeData, VersionedItem {

    private final FilePath    parentRepository;
    private final String      name;
    private final FilePath    resolvedParent;
    private final FilePath    repository;
    private final String      path;
    private final ScanSession fileInfo;

    /**
     * Rejects a null parentRepository, repository, filePath or fileInfo, reporting the argument's
     * index. path is not checked here, so a null path only fails later, when getPath is called.
     */
    protected AbstractVersionedItem(final FilePath parentRepository, final FilePath repository, final FilePath filePath, final String path, final ScanSession fileInfo) {
        if (parentRepository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        if (filePath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
        }
        // The instance-sharing comparisons below use the normalized form of filePath, not the
        // argument itself.
        final FilePath normalized = PathUtils.normalize(filePath);
        this.fileInfo = fileInfo;
        // equal paths share one instance
        FilePath name = repository;
        if (parentRepository.equals(name)) {
            name = parentRepository;
        }
        FilePath resolved = normalized;
        if (parentRepository.equals(resolved)) {
            resolved = parentRepository;
        }
        // Runs after both parent checks. When all three paths are equal, the repository and
        // revision fields both end up holding the parentRepository object. When only repository
        // and the normalized path match, the revision field takes the repository object.
        if (name.equals(resolved)) {
            resolved = name;
        }
        this.repository = name;
        this.parentRepository = parentRepository;
        // The name comes from the parent path, not from the linked repository.
        this.name = parentRepository.getName();
        resolvedParent = resolved;
        this.path = path;
    }

    @Override
    public final FilePath getId() {
        final FilePath parentRepository = this.parentRepository;
        if (parentRepository == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return parentRepository;
    }

    @Override
    public final String getName() {
        final String name = this.name;
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return name;
    }

    @Override
    public final FilePath getRevisionId() {
        final FilePath resolvedParent = this.resolvedParent;
        if (resolvedParent == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return resolvedParent;
    }

    @Override
    public final String getPath() {
        final String path = this.path;
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return path;
    }

    @Override
    public final TargetCollector getStatus() {
        // Builds a new TargetCollector on each call; the ScanSession node must be a Repository3,
        // or the cast throws ClassCastException.
        final TargetCollector targetCollector = new TargetCollector((Repository3) this.getDetails().getNode(), this.repository);
        if (targetCollector == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return targetCollector;
    }

    @Override
    public final ItemDescriptor2 getDescriptor() {
        final ItemDescriptor2 status = this.getStatus();
        if (status == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return status;
    }

    @Override
    public final Repository3 getFileInfo() {
        // Throws IllegalStateException when the session has no node, which also makes getResolved
        // throw.
        final Repository3 info = this.fileInfo.getNode();
        if (info == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return info;
    }

    @Override
    public final ScanSession getDetails() {
        final ScanSession fileInfo = this.fileInfo;
        if (fileInfo == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return fileInfo;
    }

    @Override
    public final String toString() {
        // Formats as (id;linked repository;session) followed by ObjectIds.identity(this).
        return "(" + this.getId() + ";" + this.getLinkedRepository() + ";" + this.getDetails() + ")" + ObjectIds.identity(this);
    }

    /**
     * Returns the repository path as given to the constructor, or the parentRepository instance
     * when the two were equal.
     */
    protected final FilePath getLinkedRepository() {
        return this.repository;
    }

    /**
     * The text of the original path the item was created with.
     */
    public final String getOriginalPath() {
        return this.repository.getPath();
    }

    @Override
    public ResolvedItem2 getResolved() {
        return this.getFileInfo();
    }
}
