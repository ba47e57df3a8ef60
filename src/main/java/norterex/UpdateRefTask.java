/*
 * Moves one named ref to a given commit inside a single repository operation. process refuses when
 * the ref is the repository's current branch, pointing the user to checkout or reset instead.
 * Otherwise it updates the ref through the repository's ref update command, with a message naming
 * the application, and reports the change to the execution context. It returns no follow-up
 * handler.
 */
package norterex;

public final class UpdateRefTask extends SingleKeyOperation {

    /**
     * The ref to move; it is compared against the current branch before any change is made.
     */
    private final RefName refName;

    private final RevisionId targetCommit;

    public UpdateRefTask(RefName refName, RevisionId targetCommit, RepositoryFileMapper fileMapper) {
        // super receives fileMapper before it is null-checked, because Java requires the super
        // call to come first.
        super(fileMapper);
        if (refName == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (targetCommit == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.refName = refName;
        this.targetCommit = targetCommit;
    }

    @Override
    protected ActionHandler process(RepositoryFile operation, LocalRepository repository, OperationReporter progress,
                                    ExecutionContext context, Flags flags, CancelToken cancelToken)
        throws ProcessException {
        // Each argument is checked in order, and the exception names the position of the first
        // null one, from 0 to 5.
        if (operation == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "3"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "4"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.log.info("Update ref " + this.refName + " to " + this.targetCommit + ".");
            // If the current branch is null, equals returns false for it and the update goes
            // ahead.
            if (this.refName.equals(repository.getValidRepository().getCurrentBranch())) {
                throw new ProcessException("Can't update HEAD ref.", "Use Check Out or Reset to alter the HEAD.");
            } else {
                RefUpdateCommand refUpdater = repository.createRefUpdateCommand();
                // The message text is recorded with the update, and the command's output goes to
                // the progress status.
                refUpdater.updateRef(this.refName, this.targetCommit, "Ref changed by " + AppInfo.getTitle(),
                                     progress.getStatus());
                // The change is reported only after updateRef returns; if updateRef throws, the
                // exception skips this notification.
                context.onChange(operation, Detail.NONE, false);
                return null;
            }
        }
    }
}
