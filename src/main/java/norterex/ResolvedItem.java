/*
 * A directory item that adds an index entry, index and work-tree link kinds, and a work-tree
 * content digest to the shared item identity. isSameItem compares two such items field by field,
 * and the caller chooses between full session equality and comparing only session ids.
 */
package norterex;

final class ResolvedItem extends AbstractVersionedItem implements TrackedItem {

    private final FileStatus3 indexEntry;
    private final LinkKind    indexStatus;
    private final LinkKind    worktreeStatus;
    private final ContentDigest   worktreeInfo;

    /**
     * Link kinds are compared by reference, which works because LinkKind has only its three
     * singleton instances. A null argument throws NullPointerException on the first access.
     */
    public static boolean isSameItem(final ResolvedItem resolvedItem, final ResolvedItem resolvedItem2, final boolean b) {
        if (!ObjectUtil.equal(resolvedItem.getLinkedRepository(), resolvedItem2.getLinkedRepository())) {
            return false;
        }
        // With b true, the whole ScanSession objects must be equal; with b false, only their
        // getId() values must match.
        if (b) {
            if (!ObjectUtil.equal(resolvedItem.getDetails(), resolvedItem2.getDetails())) {
                return false;
            }
        } else if (!ObjectUtil.equal(resolvedItem.getDetails().getId(), resolvedItem2.getDetails().getId())) {
            return false;
        }
        if (!ObjectUtil.equal(resolvedItem.getId(), resolvedItem2.getId())) {
            return false;
        }
        if (!ObjectUtil.equal(resolvedItem.getRevisionId(), resolvedItem2.getRevisionId())) {
            return false;
        }
        if (!ObjectUtil.equal(resolvedItem.indexEntry, resolvedItem2.indexEntry)) {
            return false;
        }
        if (resolvedItem.indexStatus != resolvedItem2.indexStatus) {
            return false;
        }
        if (resolvedItem.worktreeStatus != resolvedItem2.worktreeStatus) {
            return false;
        }
        if (!ObjectUtil.equal(resolvedItem.getPath(), resolvedItem2.getPath())) {
            return false;
        }
        return true;
    }

    /**
     * The arguments go to the superclass as parent path, repository, file path, path s and
     * session, and the superclass runs its own null checks first.
     */
    public ResolvedItem(final FilePath filePath, final FilePath filePath2, final FilePath filePath3, final ScanSession reference, final FileStatus3 indexEntry, final ContentDigest worktreeInfo, final LinkKind indexStatus, final LinkKind worktreeStatus, final String s) {
        super(filePath, filePath2, filePath3, s, reference);
        if (reference == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
        }
        if (worktreeInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
        }
        // indexEntry may be null here, but getIndexEntry then throws IllegalStateException. The
        // link kinds are stored unchecked, and isModified compares them to NONE.
        this.indexEntry = indexEntry;
        this.worktreeInfo = worktreeInfo;
        this.indexStatus = indexStatus;
        this.worktreeStatus = worktreeStatus;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public FileStatus3 getIndexEntry() {
        final FileStatus3 indexEntry = this.indexEntry;
        if (indexEntry == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return indexEntry;
    }

    @Override
    public LinkKind getIndexStatus() {
        return this.indexStatus;
    }

    @Override
    public LinkKind getWorktreeStatus() {
        return this.worktreeStatus;
    }

    public ContentDigest getWorktreeInfo() {
        final ContentDigest worktreeInfo = this.worktreeInfo;
        if (worktreeInfo == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return worktreeInfo;
    }
}
