/*
 * Log visitor used by scanForMatches for root scans: each entry is stored in the database, then
 * turned into a node of the snapshot state, and the predicate decides whether the walk goes on.
 * finished is shared with the scan's batch loop, which starts no further batch once it is set.
 */
package norterex;

/**
     * Log visitor that stores each entry into the database and stops at the first match.
     */
    class LogFindCallback implements LogVisitor {

        final LogDatabase database;

        final BranchCacheState cache;

        final boolean[] finished;

        final CommitPredicate finder;

        final ChangesetLogLoader owner;

        LogFindCallback(ChangesetLogLoader loader, LogDatabase database, BranchCacheState state, boolean[] finished, CommitPredicate finder) {
            this.owner = loader;
            this.database = database;
            this.cache = state;
            this.finished = finished;
            this.finder = finder;
        }

        @Override
        public boolean visit(HgLogEntry entry) throws ProcessCancelledException {
            // Storing happens before the cancellation check, so an entry reaches the database even
            // when this visit then cancels.
            database.store(entry, true);

            CommitNode created;
            synchronized (owner) {
                // A replaced cache means this scan works on an old state; throwing
                // ProcessCancelledException ends it instead of adding nodes there.
                if (cache != owner.cache) {
                    throw new ProcessCancelledException();
                }

                created = owner.loadNode(entry, cache);
            }
            // Continues only while the predicate accepts the node; the first rejection sets
            // finished and returns false.
            finished[0] = !finder.matches(created);
            return !finished[0];
        }

    }
