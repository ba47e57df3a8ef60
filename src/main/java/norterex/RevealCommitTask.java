/*
 * Loads the action that reveals a requested commit through the owner's node loader and returns it
 * as a handler. A null loader result yields no handler. Cancellation is rethrown as Cancellation,
 * and process errors are shown asynchronously. Successful or failed loads both take at least 300
 * ms, so the progress task never returns faster than that.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RevealCommitTask implements ResultLoader {
    final SelectionRequest request;
    final RevealCommitAction2 owner;

    RevealCommitTask(RevealCommitAction2 owner, SelectionRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) throws Cancellation {
        // Clears the cancelled flag before the request, which may block for a while.
        cancelToken.setCancelled(false);

        final long startMillis = System.currentTimeMillis();
        RunnableCallback handler = null;

        try {
            final Runnable result = owner.executor.request(request, flags, cancelToken);
            // A null result from the loader leaves the handler null, so load returns null after
            // the delay.
            if (result != null)
                handler = new RunnableCallback(this, result);
        } catch (ProcessCancelledException cancelledException) {
            // Thrown before the delay, so a cancelled load returns at once.
            throw new Cancellation();
        } catch (ProcessException error) {
            // The error is reported here rather than rethrown, so load still returns, with a null
            // handler.
            ErrorDialogs.showErrorAsync(error, false, this.owner.context);
        }

        // wait until at least 300 ms have passed since the start
        final long endMillis = System.currentTimeMillis();
        if (endMillis - startMillis < 300) {
            // Sleeps for the rest of the 300 ms, passed as milliseconds divided by 1000.0. For
            // example, a load taking 120 ms sleeps for 180 / 1000.0 = 0.18.
            Clock.sleep((300 - (endMillis - startMillis)) / 1000.0);
        }

        return handler;
    }
}
