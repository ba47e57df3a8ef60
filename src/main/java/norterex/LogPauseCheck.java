/*
 * Decides for each log entry whether the traversal goes on: the entry is passed to the hint
 * visitor, and the log pauses only when that visitor reports incompleteness and no pending roots
 * remain.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LogPauseCheck implements EntryVisitor {
    final LogGraph owner;
    final Set pendingRoots;
    final boolean[] pausedFlag;
    final LogCommitInfo hints;

    LogPauseCheck(@NotNull LogGraph owner, @NotNull Set pendingRoots,
                  @NotNull boolean[] pausedFlag, @NotNull LogCommitInfo hints) {
        this.owner = owner;
        this.pendingRoots = pendingRoots;
        this.pausedFlag = pausedFlag;
        this.hints = hints;
    }

    @Override
    public boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 repo) throws ProcessException {
        final boolean cont;
        // The same set is shrunk by LogRootReporter under this owner lock, so its size is read
        // inside it.
        synchronized(owner) {
            cont = pendingRoots.size() > 0;
        }
        boolean visitComplete = this.hints.visit(entry, repo);
        this.pausedFlag[0] = !visitComplete && !cont;
        if(this.pausedFlag[0]) {
            LogGraph.log.debug("Pausing log.");
        }
        return !this.pausedFlag[0];
    }
}
