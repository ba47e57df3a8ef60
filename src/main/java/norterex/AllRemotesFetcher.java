/*
 * Loads the repository config anew on each call, then fetches its remotes in config order with one
 * reused fetch command. After each remote the listener gets the running count, for example 1, 2, 3
 * for three remotes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches every configured remote of one repository, one after the other, counting the remotes
 * fetched so far to a listener.
 */
public final class AllRemotesFetcher {

    @NotNull
    private final LocalRepository repository;

    public AllRemotesFetcher(@NotNull LocalRepository repository) {
        this.repository = repository;
    }

    /**
     * Stops before the next remote once the token is cancelled.
     */
    public void fetch(@NotNull OutputListener listener, @NotNull Flags flags, @NotNull CancelToken cancelToken,
                      @NotNull LongListener fetchedRemotes) throws ProcessException {
        final RemoteFetchCommand command = repository.createRemoteFetchCommand();
        long fetched = 0;
        for (RemoteEntry3 remote : RepositoryConfig2.load(repository.getValidRepository(), repository.getPathProvider()).getRemotes()) {
            // Checked only before each remote, so the remote being fetched always finishes. A
            // cancel after the last remote goes unnoticed.
            if (cancelToken.isCancelled()) {
                throw new ProcessCancelledException();
            }
            command.fetchRefs(remote, null, false, false, listener, flags);
            fetchedRemotes.onValue(++fetched);
        }
    }
}
