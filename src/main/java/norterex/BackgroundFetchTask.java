/*
 * Performs the background fetch for the roots that BackgroundFetch.run collected, handing each
 * root to fetchRepositoryAndSubmodules.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class BackgroundFetchTask extends MultiKeyOperation
        implements Operation<RepositoryOpener> {

    public BackgroundFetchTask(BackgroundFetch mbf, Set keys) {
        super(keys, false);
        fetch = mbf;
    }

    @Override
    protected ActionHandler process(@NotNull RepositoryFile rct, @NotNull LocalRepository repository, @NotNull OperationReporter pm, @NotNull ExecutionContext d, @NotNull Flags log, @NotNull CancelToken stopper)
            {
        try {
            // Runs with recursive set and updateState off, and uses the owning BackgroundFetch's
            // monitor as the action handler.
            BackgroundFetch.fetchRepositoryAndSubmodules(rct.getRoot(), true, false, RepositoryLayout.fromRepository(repository), fetch.monitor);
        }
        catch (ProcessException e) {
            final String message = e.getMessage();
            // Failures are reported to the operation reporter instead of propagating. A null
            // message is shown as "<unknown>". The method returns null in every case.
            pm.error(message != null ? message : "<unknown>");
        }
        return null;
    }

    final BackgroundFetch fetch;
}
