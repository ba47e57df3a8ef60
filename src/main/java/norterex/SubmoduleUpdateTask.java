/*
 * Fills a submodule path by cloning the stored remote URL into it, using the parent repository's
 * directory and settings. Its finish step registers nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleUpdateTask extends SubmoduleInitTask {
    private final RemoteUrl operation;

    public SubmoduleUpdateTask(RepositoryFile entry,
                               @NotNull RemoteUrl url, boolean deleteAfterInit, @NotNull RepositoryState4 context, @NotNull TextFormatter repositoryState) {
        super(entry, deleteAfterInit, context, repositoryState);
        this.operation = url;
    }

    @Override
    protected void run(FilePath path, LocalRepository repository, OperationReporter reporter, Flags flags, CancelToken cancel) throws ProcessException {
        // The submodule path is turned into a file through the parent's settings. The clone
        // receives the task's status listener, flags and cancel token.
        new GitCloneCommand(repository.getDirectory(), repository).cloneRepo(this.operation, repository.getSettings().toFile(path), reporter.getStatus(), flags, cancel);
    }

    @Override
    protected void finish(RepositoryFile entry) {

    }
}
