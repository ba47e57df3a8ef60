/*
 * Counts each reported entry toward the progress total, then, under the owner's lock, updates the
 * owner's node for it unless the walk was superseded or cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StashNodeObserver implements PairHandler {

    final ProgressReporter progress;

    final LogGraphState state;

    final CommitVisitor consumer;

    final CommitLogCache owner;

    StashNodeObserver(CommitLogCache owner, ProgressReporter progress, LogGraphState state, CommitVisitor consumer) {
        this.owner = owner;
        this.progress = progress;
        this.state = state;
        this.consumer = consumer;
    }

    @Override
    public void handle(@NotNull GitLogEntry entry, @Nullable GitLogEntry second)
            throws ProcessCancelledException {
        if (entry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        progress.addTotal();
        // Holding the owner's lock across the check and updateNode keeps currentLog from switching
        // to another state between them.
        synchronized (owner) {
            if (owner.currentLog != state)
                throw new ProcessCancelledException();
            consumer.checkCancelled();
            // Only whether second is present is passed on.
            owner.updateNode(entry, second != null, state);
        }
    }
}
