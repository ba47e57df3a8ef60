/*
 * Passes each entry pair to the delegate, then removes the first entry's commit from the roots
 * still awaiting a report.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogRootReporter implements PairHandler {
    final LogGraph owner;
    final PairHandler delegate;
    final Set unreportedRoots;

    LogRootReporter(@NotNull LogGraph owner, @NotNull PairHandler delegate, @NotNull Set unreportedRoots) {
        this.owner = owner;
        this.delegate = delegate;
        this.unreportedRoots = unreportedRoots;
    }
    @Override
    public void handle(@NotNull GitLogEntry entry1, @Nullable GitLogEntry entry2) throws ProcessException {
        delegate.handle(entry1, entry2);
        // Locked on the owner because LogPauseCheck reads the same set under that lock.
        synchronized(owner) {
            final RevisionId commit = entry1.getDetails();
            if(unreportedRoots.remove(commit)) {
                LogGraph.log.debug("Root " + commit + " has been reported.");
            }
        }
    }
}
