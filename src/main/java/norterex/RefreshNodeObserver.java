/*
 * Counts each reported entry toward the progress total and records it in the state's ref store,
 * passing along whether a second entry came with it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefreshNodeObserver implements PairHandler {

    final ProgressReporter progress;

    final LogGraphState state;

    final CommitLogCache owner;

    RefreshNodeObserver(CommitLogCache owner, ProgressReporter progress, LogGraphState state) {
        this.owner = owner;
        this.progress = progress;
        this.state = state;
    }

    @Override
    public void handle(@NotNull GitLogEntry entry, @Nullable GitLogEntry second) {
        if (entry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        progress.addTotal();
        // Only whether second is present matters here; its contents are never read.
        state.refStore.addCommit(entry, second != null);
    }
}
