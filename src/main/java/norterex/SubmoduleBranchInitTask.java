package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Initializes a submodule by checking out a branch, optionally restoring the Index.
 */
final class SubmoduleBranchInitTask extends SubmoduleInitTask {
    private final BranchRef branch;
    private final boolean restoreIndex;
    @NotNull
    private final RepoAccessor callback;

    public SubmoduleBranchInitTask(FileEntry2 entry, @NotNull BranchRef branch, boolean deleteAfterInit, final boolean restoreIndex, @NotNull RepositoryState4 context, @NotNull TextFormatter repositoryState, @NotNull RepoAccessor callback) {
        super(entry, deleteAfterInit, context, repositoryState);
        this.branch = branch;
        this.restoreIndex = restoreIndex;
        this.callback = callback;
    }

    @Override
    protected void run(FilePath path, LocalRepository repository, ProgressReporter2 reporter, Flags flags, CancelToken cancel) throws ProcessException {
        repository.getSubmoduleBranchCommand().checkout(path, branch, restoreIndex);
    }

    /**
     * Registers the submodule directory as its own root so it is handled as a repository
     * afterwards.
     */
    @Override
    protected void finish(FileEntry2 entry) {
        callback.register(new FileRoot(entry.getFile()), entry.getPath());
    }
}
