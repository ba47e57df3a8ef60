/*
 * Initializes a submodule and leaves it on a named branch. run updates the submodule from the
 * parent, checks out the branch inside it, and, when restoreIndex is set, unstages the submodule
 * path in the parent. finish, which the base task calls only when deleteAfterInit is set, hands
 * the submodule's new root and path to the callback.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class SubmoduleBranchInitTask extends SubmoduleInitTask {
    private final BranchRef branch;
    private final boolean restoreIndex;
    @NotNull
    private final RepoAccessor callback;

    public SubmoduleBranchInitTask(RepositoryFile entry, @NotNull BranchRef branch, boolean deleteAfterInit, final boolean restoreIndex, @NotNull RepositoryState4 context, @NotNull TextFormatter repositoryState, @NotNull RepoAccessor callback) {
        super(entry, deleteAfterInit, context, repositoryState);
        this.branch = branch;
        this.restoreIndex = restoreIndex;
        this.callback = callback;
    }

    @Override
    protected void run(FilePath path, LocalRepository repository, OperationReporter reporter, Flags flags, CancelToken cancel) throws ProcessException {
        // One status listener is shared by the update, checkout and unstage steps.
        final OutputListener out = reporter.getStatus();
        // The submodule is checked out again at the commit its parent records, then switched to
        // the branch.
        repository.createSubmoduleCommand().update(path, true, false, out, flags);
        final RepositoryLayout layout = RepositoryLayout.fromRepository(repository);
        // The submodule is opened as its own repository through the parent's layout, using the
        // path resolved against the parent's settings.
        final LocalRepository submodule = layout.open(FileRoot.create(repository.getSettings(), path));
        try {
            submodule.createCheckoutCommand().checkout(RefName.branch(branch.getName()), null, false, false, out, flags);
        } finally {
            // Releasing in finally returns the opened submodule to the layout even when the
            // checkout throws.
            layout.release(submodule);
        }
        // Restoring the index resets the parent's index entry of the submodule to HEAD's.
        if (restoreIndex) {
            repository.createResetCommand().unstage(Collections.singletonList(path), out, flags);
        }
    }

    @Override
    protected void finish(RepositoryFile entry) {
        callback.register(new FileRoot(entry.getFile()), entry.getPath());
    }
}
