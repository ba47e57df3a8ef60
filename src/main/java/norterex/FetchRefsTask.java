/*
 * Fetches all remotes of one repository and then has the ref updater refresh its refs for the
 * operation's root and path. The fetch writes its status to the progress reporter and receives the
 * flags and cancel token. No follow-up handler is returned.
 */
package norterex;

public class FetchRefsTask extends SingleKeyOperation {

    /**
     * Called only after the fetch has returned.
     */
    private final RepoAccessor refUpdater;

    public FetchRefsTask(RepositoryFileMapper fileMapper, RepoAccessor refUpdater) {
        // super receives fileMapper before it is null-checked, because Java requires the super
        // call to come first.
        super(fileMapper);
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (refUpdater == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.refUpdater = refUpdater;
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
            // The fetcher is built for this one repository and covers all of its remotes.
            AllRemotesFetcher remoteFetcher = new AllRemotesFetcher(repository);
            remoteFetcher.fetch(progress.getStatus(), flags, cancelToken, LongListener.NO_OP);
            // If the fetch throws, this update is skipped, because the exception propagates out of
            // process first.
            this.refUpdater.updateRefs(operation.getRoot(), operation.getPath());
            return null;
        }
    }
}
