/*
 * Builds and keeps a BranchCacheState for a repository: branch heads, bookmarks, the working head
 * and in-progress merge or rebase parents are indexed into commit nodes, and log runs add entries
 * to the state's LogDatabase and node graph. loadCache builds once, loadCacheFor always rebuilds
 * and then logs a window of up to 1000 revisions below the highest requested child, and
 * scanForMatches walks the log from hidden-aware start revisions until the predicate stops it.
 * Each new state is built outside the loader's lock and published under it; scan callbacks compare
 * their state with the current cache under the same lock and cancel if it was replaced.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Commit loader that populates the commit graph based on the changeset log.
 */
public final class ChangesetLogLoader extends AbstractCommitLoader {

    /**
     * Used for the missing-changeset warning in loadCacheFor, which resolves to this field because
     * the local LogCommand named log is declared only after that loop.
     */
    private static final Logger2 log = LoggerFactory.getLogger("norterex.hg.log");

    //
    // Cached state.
    //

    BranchCacheState cache;

    /**
     * Starts from a file entry for FilePath.ROOT of the given mapping; no cache exists until
     * loadCache or loadCacheFor runs.
     */
    public ChangesetLogLoader(RepositoryFileMapper fileMapping) {
        super(new FileEntryImpl(fileMapping, FilePath.ROOT));
    }

    @NotNull
    @Override
    public synchronized BranchAwareState createState() {
        // Fails through Preconditions when neither loadCache nor loadCacheFor has published a
        // cache yet.
        Preconditions.assertNotNull(this.cache);

        return this.cache;
    }

    /**
     * Populates the node with information from the log database.
     */
    protected void populate(CommitNode node, BranchAwareState state) {
        ((BranchCacheState) state).logDatabase.populate(node);
    }

    /**
     * Runs the visitor against the currently published cache.
     */
    @Override
    public synchronized Object accept(@NotNull GraphVisitor visitor) {
        return executeTask(visitor, cache);
    }

    /**
     * Builds the cache unless it has already been built.
     *
     * @throws ProcessException
     */
    public void loadCache(HgSession connection, Flags flags, CancelToken token) throws ProcessException {
        // Checked under the lock, but the build below runs without it, so other synchronized calls
        // are not blocked while the repository is read.
        synchronized (this) {
            if (cache != null) {
                return;
            }
        }

        BranchCacheState newCache = buildCache(connection, flags);

        synchronized (this) {
            this.cache = newCache;
        }
    }

    /**
     * Rebuilds the cache and loads the log range that reaches the children
     * given by the provider.
     *
     * @param provider that specifies the child commits.
     * @throws ProcessException
     */
    public void loadCacheFor(@NotNull ChildProvider provider, HgSession connection, Flags flags, CancelToken token) throws ProcessException {
        Repository5 repository = connection.getConnection();

        //
        // Refresh cache.
        //

        BranchCacheState newCache = buildCache(connection, flags);

        //
        // Collect parents to fill gaps.
        //

        int gapFillIndex = newCache.maxIndex;
        // Looks up commit records for the provider's children as seen by the new cache;
        // getChildren is called again for the loop, and each of its revisions is matched against
        // these records.
        Map<RevisionId, CommitRecord> records = CommitInfoLoader.loadCommitIds(repository, provider.getChildren(newCache));
        for (RevisionId revision : (Collection<RevisionId>) provider.getChildren(newCache)) {
            CommitRecord record = records.get(revision);
            // A child with no record is logged and skipped, so it never raises the start of the
            // range.
            if (record == null) {
                log.warn("Changeset '" + revision + "' could not be found; probably the changeset had been rolled back.");
                continue;
            }
            // The fill start is the highest of maxIndex and the children's numbers; e.g. maxIndex
            // 2000 with children at 1500 and 2300 gives 2300.
            gapFillIndex = Math.max(gapFillIndex, record.getNumber());
        }

        //
        // Get missing parents.
        //

        LogCommand log = connection.createLog();
        // Logs from gapFillIndex down to 1000 below it (2300 to 1300 in the example), storing each
        // entry and node into newCache; newCache is not yet published, so LogUpdateCallback needs
        // no cancellation check.
        log.logRange(gapFillIndex, gapFillIndex - 1000, new LogUpdateCallback(this, newCache), flags, token);

        //
        // Apply state.
        //

        synchronized (this) {
            // Published only after the range log finishes, so readers never see a half-filled
            // rebuild.
            this.cache = newCache;
        }
    }

    /**
     * Replaces the hidden set with a new HashSet built from the argument, so later changes to the
     * caller's collection do not reach the cache; a cache must already exist. Always returns true.
     */
    public synchronized boolean setHiddenRevisions(Collection hidden) {
        cache.hiddenRevisions = new HashSet(hidden);
        return true;
    }

    /**
     * Adds the given revisions to the set of hidden revisions.
     */
    public synchronized void addHiddenRevisions(@NotNull Collection revisions) {
        // Without a cache there is nothing to update and the revisions are dropped.
        if (cache == null) {
            return;
        }
        cache.hiddenRevisions.addAll(revisions);
    }

    public void scanForMatches(HgSession connection, CommitPredicate finder) throws ProcessException {
        // One-element array so the callbacks can signal completion back to the batch loop below.
        final boolean[] finished = {false};

        Repository5 repository = connection.getConnection();

        //
        // Find existing start nodes that take hidden revisions into account.
        //
        BranchCacheState state;
        Set revisions;
        LogDatabase database;
        // Cache, start revisions and database are read together under the lock so they all belong
        // to the same state even if another load replaces the cache afterwards.
        synchronized (this) {
            state = this.cache;
            revisions = new HashSet(state.nodeMap.collectRefs(state.hiddenRevisions, RelationsSource.asRelations(state.nodeMap), true));
            database = state.logDatabase;
        }
        // No start revisions means there is nothing to scan.
        if (revisions.isEmpty()) {
            return;
        }

        //
        // Determine start and end index to retrieve a log.
        //

        int startIndex = Integer.MIN_VALUE;
        int endIndex = Integer.MAX_VALUE;
        // Only startIndex, the highest revision number among the start revisions, decides where
        // the log begins; e.g. numbers 40 and 75 give startIndex 75 and endIndex 40.
        for (Iterator it = revisions.iterator(); it.hasNext(); ) {
            RevisionId revision = (RevisionId) it.next();
            int number = repository.getRevisionNumber(revision);

            // Each start revision must resolve to a non-negative revision number.
            Preconditions.assertTrue(number >= 0);

            endIndex = Math.min(endIndex, number);
            startIndex = Math.max(startIndex, number);
        }

        FilePath file = getRepositoryInfo();

        // For the root the log runs in batches and every entry is also stored in the database; for
        // any other path one progress log from startIndex is used and entries only go into the
        // node graph.
        if (file.isRoot()) {
            //
            // Performs lookup in local database.
            //
            final int BATCH_SIZE = 1000;

            // Batches descend by 1000 from startIndex until the index drops below zero or a
            // callback sets finished; e.g. startIndex 2500 runs 2500, 1500 and 500, then stops at
            // -500.
            for (int i = startIndex; i >= 0 && !finished[0]; i -= BATCH_SIZE) {
                connection.createLog().logRange(i, i - BATCH_SIZE, new LogFindCallback(this, database, state, finished, finder), Flags.NONE, CancelToken.NONE);
            }
        } else {
            //
            // Performs lookup in repository log.
            //

            LogCommand log = connection.createLog();

            // Starts from the commit at startIndex; no caller flags or cancel token are passed to
            // this log.
            log.logWithProgress(file, repository.getRevision(startIndex).getCommitId(), new LogScanCallback(this, state, finished, finder), Flags.NONE, CancelToken.NONE);
        }
    }

    /**
     * Builds a new cache state from the repository.
     */
    private BranchCacheState buildCache(HgSession connection, Flags flags) throws ProcessException {
        Repository5 repository = connection.getConnection();

        HgRepository nativeRepository = HgRepository.open(getCache().getFile(), repository);

        // Fresh state on a newly opened native repository; its node and index collections are
        // cleared before filling.
        BranchCacheState cache = new BranchCacheState(nativeRepository);
        cache.branchInfo = RefState.fromRepo(repository);
        cache.nodes.clear();
        cache.nodeMap.clear();
        cache.commitIndex.clear();
        // maxIndex comes from repository.getParentCount() and later serves as the lowest possible
        // fill start in loadCacheFor.
        cache.maxIndex = repository.getParentCount();

        BranchesState dirState = repository.getDirState();
        cache.headRef = dirState;

        flags.setStatus(Messages.get("Updating branch cache"));

        List<BranchEntry> branches = dirState.getBranches();
        for (BranchEntry aBranche : branches) {
            HgRefName branch = aBranche.getBranch();
            BranchRef ref = new BranchRef(branch);

            List<BranchHead> revisions = aBranche.getHeads();
            for (BranchHead revision : revisions) {
                // Each closed head gets its own BranchHeadRef key, while all open heads of a
                // branch share one BranchRef key, so commitIndex can map one key to several
                // revisions, as the Set returned by get below shows.
                if (revision.isClosed()) {
                    cache.commitIndex.put(new BranchHeadRef(branch, revision.getId()), revision.getId());
                } else {
                    RevisionId rev = revision.getId();
                    cache.commitIndex.put(ref, rev);
                }
            }
        }

        List<BookmarkEntry> bookmarks = dirState.getBookmarks();
        for (BookmarkEntry bookmark : bookmarks) {
            BookmarkRef ref = new BookmarkRef(bookmark.getName());

            RevisionId rev = bookmark.getRevision();
            // Bookmarks without a revision are not indexed.
            if (rev == null) {
                continue;
            }

            cache.commitIndex.put(ref, rev);
        }

        //
        // Perform log.
        //

        cache.headCommit = findStartCommit(repository);

        flags.setStatus(Messages.get("Performing log"));
        // Gives the log database the head commit and branch state before any entries are stored.
        cache.logDatabase.setHeads(cache.headCommit, cache.headRef);

        //
        // Handle merges.
        //

        WorkingTreeState wdir = repository.getWorkingState();
        // Only a merge or rebase whose working state has merge heads gets a synthetic node; its id
        // is null and its label says which operation is in progress.
        if (repository.isMerging() || repository.isRebasing()) {
            RebaseParents rebase = wdir.getRebaseParents();
            Pair<RevisionId, RevisionId> merge = wdir.getMergeHeads();

            if (merge != null) {
                CommitNode mergeNode = getOrCreateNode(null, rebase != null ? "Rebasing (in progress)" : "Merging (not yet committed)", cache);
                registerNode(mergeNode, cache);

                RevisionId firstHead = merge.getFirst();
                HgLogEntry firstRecord = HgLogEntry.fromRaw(FilePath.ROOT, repository.getRevision(repository.getRevisionNumber(firstHead)));
                // Each merge head is linked to the synthetic node and then loaded from its log
                // record.
                mergeNodes(mergeNode, getOrCreateNode(firstRecord.getDetails(), firstRecord.getDetails().getSha(), cache), cache);

                RevisionId secondHead = merge.getSecond();
                HgLogEntry secondRecord = HgLogEntry.fromRaw(FilePath.ROOT, repository.getRevision(repository.getRevisionNumber(secondHead)));
                mergeNodes(mergeNode, getOrCreateNode(secondRecord.getDetails(), secondRecord.getDetails().getSha(), cache), cache);

                loadNode(firstRecord, cache);
                loadNode(secondRecord, cache);

                if (rebase != null) {
                    RevisionId parent = rebase.getWorktreeParent();
                    HgLogEntry parentRecord = HgLogEntry.fromRaw(FilePath.ROOT, repository.getRevision(repository.getRevisionNumber(parent)));
                    CommitNode parentNode = getOrCreateNode(parentRecord.getDetails(), parentRecord.getDetails().getSha(), cache);
                    // The worktree parent is linked to the synthetic node and made its child only
                    // when it is neither merge head, since both heads are already linked.
                    if (!parent.equals(firstHead) && !parent.equals(secondHead)) {
                        mergeNodes(mergeNode, parentNode, cache);

                        mergeNode.addChild(parentNode);
                        loadNode(parentRecord, cache);
                    }

                    RevisionId target = rebase.getTarget();
                    if (target != null) {
                        HgLogEntry record = HgLogEntry.fromRaw(FilePath.ROOT, repository.getRevision(repository.getRevisionNumber(target)));
                        CommitNode targetNode = getOrCreateNode(record.getDetails(), record.getDetails().getSha(), cache);
                        // The rebase target hangs under the parent node only when it differs from
                        // both heads and the parent, so no node is linked to itself or twice.
                        if (!target.equals(firstHead) &&
                                !target.equals(secondHead) &&
                                !target.equals(parent)) {
                            mergeNodes(parentNode, targetNode, cache);

                            parentNode.addChild(targetNode);
                            loadNode(record, cache);
                        }
                    }
                }
            }
        }

        //
        // Create nodes for the head and all indexed revisions.
        //

        if (cache.headCommit != null) {
            // Nodes are ensured for the head and for every revision in commitIndex, so each
            // indexed ref has a node even before a log reaches it.
            getOrCreateNode(cache.headCommit, null, cache);
        }

        for (NodeColumn key : (Set<NodeColumn>) cache.commitIndex.keys()) {

            for (RevisionId revision : (Set<RevisionId>) cache.commitIndex.get(key)) {
                getOrCreateNode(revision, null, cache);
            }

        }

        return cache;
    }

    /**
     * Bridges the base-class signature to the BranchAwareState overload, which needs the state to
     * be a BranchCacheState.
     */
    @Override
    protected void populate(CommitNode node, CommitState state) {
        populate(node, (BranchAwareState) state);
    }

}
