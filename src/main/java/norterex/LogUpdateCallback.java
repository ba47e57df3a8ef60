/*
 * Log visitor for loadCacheFor that stores every entry into the given state's database and node
 * graph and never stops the walk, with no lock or cancellation check.
 */
package norterex;

/**
     * Log visitor that stores each entry into the cache.
     */
    class LogUpdateCallback implements LogVisitor {

        final BranchCacheState cache;

        final ChangesetLogLoader owner;

        LogUpdateCallback(ChangesetLogLoader loader, BranchCacheState state) {
            this.owner = loader;
            this.cache = state;
        }

        @Override
        public boolean visit(HgLogEntry entry) {
            cache.logDatabase.store(entry, true);
            owner.loadNode(entry, cache);
            return true;
        }

    }
