/*
 * Undoes the head commit of a repository. It reads the head commit, soft-resets, reports a full
 * change for the entry, and puts the undone commit's message into the pending commit message.
 */
package norterex;

final class UndoLastCommitAction extends SingleKeyOperation {
    public UndoLastCommitAction(Repository3 repository) {
        super(repository);
    }

    @Override
    protected ActionHandler process(RepositoryFile fileEntry, LocalRepository localRepository, OperationReporter progress, ExecutionContext context, Flags flags, CancelToken cancelToken) throws ProcessException {
        if (fileEntry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (localRepository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (flags == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (cancelToken == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        GitOperationBase.LOG.info("Undo Last Commit " + fileEntry);
        LocalRepository2 repository = localRepository.getValidRepository();
        // The commit is read before the reset because afterwards the head no longer points at it.
        // A missing head or commit stops here through notNull.
        CommitSummary commit = (CommitSummary) Preconditions.notNull(repository.getCommit((RevisionId) Preconditions.notNull(repository.getHead())));
        localRepository.createResetCommand().softReset(progress.getStatus());
        // Full detail is reported because the reset changes the branch and the index.
        context.onChange(fileEntry, Detail.FULL, false);
        String message = commit.getCommitMessage();
        // Keeps the undone message as the pending text for the next commit.
        PendingMessage.create(localRepository.getSettings()).setText(message);
        // No follow-up handler is returned.
        return null;
    }
}
