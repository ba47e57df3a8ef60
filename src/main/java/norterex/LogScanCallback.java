/*
 * Log visitor used by scanForMatches for non-root paths: like LogFindCallback it loads each entry
 * as a node of the snapshot state under the loader's lock and cancels if that state was replaced,
 * but it stores nothing in the log database. The predicate result decides whether the walk
 * continues and is mirrored into the shared finished flag.
 */
package norterex;

/**
     * Log visitor that searches in the repository log and stops at the first match.
     */
    class LogScanCallback implements LogVisitor {

        final BranchCacheState cache;

        final boolean[] finished;

        final CommitPredicate finder;

        final ChangesetLogLoader owner;

        LogScanCallback(ChangesetLogLoader loader, BranchCacheState state, boolean[] finished, CommitPredicate finder) {
            this.owner = loader;
            this.cache = state;
            this.finished = finished;
            this.finder = finder;
        }

        @Override
        public boolean visit(HgLogEntry entry) throws ProcessCancelledException {
            CommitNode created;
            synchronized (owner) {
                if (cache != owner.cache) {
                    throw new ProcessCancelledException();
                }

                created = owner.loadNode(entry, cache);
            }
            // finished becomes true at the first node the predicate rejects, and the visit then
            // returns false.
            finished[0] = !finder.matches(created);
            return !finished[0];
        }
    }
