/*
 * Provides a comparison context for one file change, giving the repository mapper, the file's path
 * and both diff sides opened from a local repository. The target side is always the file at the
 * change's commit. The source side depends on the change: a pending change uses that same commit
 * content, while any other change uses the earlier entry that ChangesCompareJob.resolveEntry
 * finds, which may sit at a renamed path.
 */
package norterex;

final class ChangeRowModel implements DiffContext {
    private final SelectionState change;
    private final RepositoryFileMapper repository;

    public ChangeRowModel(SelectionState change, RepositoryFileMapper repository) {
        this.change = change;
        this.repository = repository;
    }

    @Override
    public RepositoryFileMapper getFileMapper() {
        return this.repository;
    }

    @Override
    public FilePath getPath() {
        return this.change.getFile();
    }

    @Override
    public DiffSides getSides(LocalRepository repository) throws ProcessException {
        // Null when the change is not pending and no earlier entry was resolved, so the diff then
        // has no source content.
        InputStreamSupplier sourceReference = buildDiffSource(this.change, repository);
        ContentStream targetReference = buildSide(this.change, repository);
        return new DiffSides(sourceReference, targetReference, false, false);
    }

    private static InputStreamSupplier buildDiffSource(SelectionState change, LocalRepository repository) throws ProcessException {
        // For a pending change, both sides read the same reference from the change's commit.
        if (change.isPending()) {
            return buildSide(change, repository);
        } else {
            RepositoryCommitId entry = ChangesCompareJob.resolveEntry(change, repository);
            return entry == null ? null : createSide(entry, repository);
        }
    }

    private static ContentStream buildSide(SelectionState change, LocalRepository repository) throws ProcessException {
        RevisionId commit = change.getCommit();
        return createSide(new RepositoryCommitId(commit, change.getFile()), repository);
    }

    /**
     * Both arguments are required; the content is opened from the repository at the reference's
     * object id, treated as a commit.
     */
    private static ContentStream createSide(RepositoryCommitId reference, LocalRepository repository) throws ProcessException {
        if (reference == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            return ContentStream.tryOpen(repository, reference.getRepository(), IndexOrRevision.ofCommit(reference.getObjectId()));
        }
    }
}
