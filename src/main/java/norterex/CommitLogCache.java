/*
 * Holds the current LogGraphState of a repository log and replaces it whole. initialize builds a
 * state only once, refresh builds a fresh one and runs the log walk into it before publishing, and
 * fetchNext walks further into the state that is current. buildState assembles a state in steps:
 * ref store, merge-base marking of selected commits, shallow reflog heads, stash nodes, an
 * uncommitted-merge node and the head's origin; addNode then fills and links one walked commit at
 * a time. currentLog is read and written under this object's monitor, while long builds and walks
 * run outside it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Caches the commit graph of one repository, optionally filtered to one commit. The current state
 * is swapped whole under this object's monitor, so readers see either the old or the new graph and
 * never a half-built one.
 */
public final class CommitLogCache extends GraphModel implements LayoutHost {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph.cache");
    /**
     * The repository root, used to reopen the repository on refresh, to open the branch context,
     * and in the error text of checkState.
     */
    private final FileRoot repository;
    private final RevisionId filterCommit;
    private final boolean showAllBranches;
    /**
     * The entry's path. When isRoot() is true the log covers the whole repository and the stash,
     * ref-node and hook steps of buildState run; otherwise commits are followed along this path,
     * with per-commit path overrides kept in labelMap.
     */
    final FilePath logOptions;
    private final RepositoryHooks updater;
    /**
     * Created once per cache and passed to every LogGraph that buildState makes, so it outlives
     * the states that refresh swaps out.
     */
    private final LongCache nodeStore;
    /**
     * Null until initialize or refresh stores a state; methods that need a state fail or throw
     * while it is null.
     */
    LogGraphState currentLog;
    
    /**
     * Returns an unmodifiable set with duplicates collapsed; Set.copyOf throws
     * NullPointerException for a null collection or a null element.
     */
    public static Set copyOf(Collection collection) {
        return Set.copyOf(collection);
    }
    
    /**
     * The same call buildState makes for a state's stash entries, with the arguments in
     * StashEntries.load's order.
     */
    public static StashLookup newView(FilePath path, LocalRepository2 gitRepo, CommitWalker walker) {
        return StashEntries.load(gitRepo, walker, path);
    }
    
    /**
     * The repository root is copied from the file entry once here, and later refreshes reopen the
     * repository from it.
     */
    public CommitLogCache(@NotNull RepositoryFile fileEntry, RevisionId filterCommit, boolean showAllBranches, @NotNull RepositoryHooks hooks) {
        super();
        if (fileEntry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (hooks == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        repository = new FileRoot(fileEntry.getRoot().getFile());
        this.filterCommit = filterCommit;
        this.showAllBranches = showAllBranches;
        logOptions = fileEntry.getPath();
        updater = hooks;
        nodeStore = new LongCache();
    }
    
    @NotNull
    @Override
    public synchronized Object accept(@NotNull GraphVisitor visitor) {
        if (visitor == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        // Invariants are checked on every visit; with currentLog null this line throws
        // NullPointerException, so a state must be loaded first.
        currentLog.revisionStore.checkInvariants();
        // Both views come from the same state while the monitor is held, so a refresh cannot swap
        // the state between them.
        return visitor.visit(RelationsSource.asRelations(currentLog.revisionStore), currentLog.revisionStore);
    }
    
    @NotNull
    @Override
    public synchronized RepositoryView getRepositoryView() {
        // This throws if nothing has been loaded yet, so check isLoaded first.
        RepositoryView view = (RepositoryView)Preconditions.checkNotNull(currentLog);
        if (view == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        else
            return view;
    }
    
    public synchronized boolean isLoaded() {
        // The check to make before getRepositoryView, accept, updateRefs or fetchNext, which all
        // need a state.
        return currentLog != null;
    }
    
    public FileRoot getRepository() {
        return repository;
    }
    
    public File getRepositoryDir() {
        return repository.getFile();
    }
    
    public FilePath getOptions() {
        return logOptions;
    }
    
    public RevisionId getFilterCommit() {
        return filterCommit;
    }
    
    /**
     * Builds the first state only when none exists. If a state is already present, only the
     * repository state is checked again and nothing is rebuilt.
     */
    public void initialize(@NotNull LocalRepository localRepository, @NotNull UpdateOptions options, @NotNull CancelToken cancelToken)
            throws ProcessException {
        if (localRepository == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (options == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            if (log.isDebugEnabled())
                log.debug("Initialize");
            // The check and the build happen under separate locks. Two callers may both build, and
            // the one that stores its state last wins.
            synchronized (this) {
                if (currentLog != null) {
                    // checkLoadable rethrows its ProcessException, so a second initialize on a
                    // repository that is mid-merge fails even though the stored state is kept.
                    checkLoadable(currentLog);
                    // Returning here skips the build entirely, even if refs changed since; refresh
                    // is the method that rebuilds.
                    return;
                }
            }
            // The build runs outside the monitor so that a slow walk does not block readers of the
            // old state.
            LogGraphState state = buildState(localRepository, options, cancelToken);
            synchronized (this) {
                currentLog = state;
                // Clearing updatedAt means that the next refresh without reload has no date bound.
                currentLog.updatedAt = null;
            }
            // The new state is published before this check, so a failing check still leaves the
            // graph loaded, with the failure as its load error.
            checkLoadable(state);
            return;
        }
    }
    
    /**
     * Rebuilds the state from scratch and walks from the "from" commits toward the "to" targets.
     * The new state replaces the old one only after the walk has finished.
     */
    public void refresh(@NotNull ChildProvider fromProvider, @NotNull ChildProvider toProvider, @NotNull RepositoryOpener opener,
            boolean reload, @NotNull UpdateOptions options, @NotNull TextSink output, @NotNull CancelToken cancelToken) throws ProcessException {
        if (fromProvider == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (toProvider == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (opener == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        if (options == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        if (output == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        } else {
            output.log(Messages.get("Initializing"));
            LocalRepository localRepository;
            LogGraphState state;
            Date date;
            // Opens from the root copied in the constructor, not from the file entry.
            localRepository = opener.open(repository);
            try {
                // If the build throws, the finally block still closes the repository and
                // currentLog is left as it was.
                state = buildState(localRepository, options, cancelToken);
            } finally {
                // The repository is closed right after the build; the walk below opens its own
                // session through the opener.
                localRepository.close();
            }
            // A plain refresh keeps the oldest commit time seen so far, so the walk can stop once
            // it reaches that age. A reload, or a first load, has no bound.
            synchronized (this) {
                // Example: if the last state's oldest commit time is T, a plain refresh hands T to
                // the bounded filter below, while a reload passes null.
                if (currentLog != null && !reload)
                    date = currentLog.updatedAt;
                else
                    date = null;
            }
            Set set = new HashSet(fromProvider.getChildren(state));
            // collectVisibleRefs may replace ids in set with their root revisions, so set is
            // copied only after this call.
            state.revisionIndex.setLogRoots(set, collectVisibleRefs(logOptions, set, state), Collections.emptySet(), false);
            Set fromRevisions = new HashSet();
            fromRevisions.addAll(set);
            List list = new ArrayList();
            Collection collection = toProvider.getChildren(state);
            for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
                RevisionId commitId = (RevisionId)iterator.next();
                list.add(new ForcedTarget(commitId, true));
            }
                
            if (log.isDebugEnabled())
                log.debug((new StringBuilder()).append("Refreshing ").append(state.filter != null ? "(filtered)" : "").append(" from ").append(fromRevisions).append(" to ").append(list).toString());
            // One reporter feeds both the observer and the filter, so progress from both goes to
            // the same output.
            ProgressReporter progress = new ProgressReporter(output);
            // The observer gets the new state, not currentLog, so walked commits land in the state
            // being built.
            RefreshNodeObserver observer = new RefreshNodeObserver(this, progress, state);
            // This blocks until the walk ends or is cancelled. Until then, readers still see the
            // previous currentLog.
            state.revisionIndex.runLog(new RevisionSession(repository, opener), new BoundedRefreshFilter(this, state.revisionStore, this, state, cancelToken, progress, date), observer, cancelToken);
            synchronized (this) {
                // Reached only when runLog returns normally; a cancellation or failure leaves the
                // previous state published.
                currentLog = state;
            }
            return;
        }
    }
    
    /**
     * Updates the index of the current state in place. The collection may be rewritten to root
     * revisions by collectVisibleRefs.
     */
    public synchronized boolean updateRefs(@NotNull Collection collection, @NotNull Collection collection1) {
        // The whole call holds the monitor and needs a loaded state, since a null currentLog
        // throws NullPointerException at the return. The result is whatever setLogRoots returns,
        // and collection may come back with ids replaced by their working commits.
        if (collection == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (collection1 == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        else
            return currentLog.revisionIndex.setLogRoots(collection, collectVisibleRefs(logOptions, collection, currentLog), collection1, false);
    }
    
    /**
     * Loads the next page of commits into the current state. The filters abort with a cancellation
     * if a refresh swaps in another state in the meantime.
     */
    public void fetchNext(@NotNull RepositoryOpener opener, @NotNull CommitVisitor visitor, @NotNull TextSink output,
            @NotNull CancelToken cancelToken) throws ProcessException {
        if (opener == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (visitor == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (output == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else {
            LogGraphState state;
            synchronized (this) {
                // Like getRepositoryView, this fails when nothing has been loaded; the state is
                // captured once so the walk below keeps using it.
                state = (LogGraphState)Preconditions.checkNotNull(currentLog);
            }
            ProgressReporter progress = new ProgressReporter(output);
            // The walk runs without the monitor, so accept and the getters stay usable during it;
            // the filter and observer both get this captured state and the caller's visitor.
            state.revisionIndex.runLog(new RevisionSession(repository, opener), new PagedRefreshFilter(this, state.revisionStore, this, state, cancelToken, progress, visitor), new StashNodeObserver(this, progress, state, visitor), cancelToken);
            return;
        }
    }
    
    @NotNull
    private LogGraphState buildState(@NotNull LocalRepository localRepository, @NotNull UpdateOptions options, @NotNull CancelToken cancelToken) throws ProcessException {
        CommitGraph graph;
        LogGraphState state;
        if (localRepository == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        if (options == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (cancelToken == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        // A filtered log uses the simple graph; otherwise the topological sorter is told whether
        // the update is forced.
        if (options.getFilter() != null)
            graph = new SimpleCommitGraph();
        else
            graph = new GraphTopologicalSorter(options.isForce());
        // The LogGraph gets the fetch-all flag and the node store shared by all states of this
        // cache.
        LogGraph logGraph = new LogGraph(logOptions, showAllBranches, options.isFetchAll(), nodeStore);
        LocalRepository2 gitRepo = localRepository.getValidRepository();
        // The walker resolves the head and filter origins and loads the stash entries.
        CommitWalker walker = localRepository.createCommitWalker();
        BranchContext branchContext = BranchContext.open(repository.getFile(), gitRepo, localRepository.getPathProvider());
        // The current ref's id becomes state.tip as is, while its origin becomes state.head.
        RevisionId headId = branchContext.getCurrentRef();
        // A detached or unborn repository has no head, and then there is no origin either.
        RevisionId headOrigin = headId != null ? walker.findOrigin(new RepositoryCommitId(headId, logOptions), showAllBranches, cancelToken) : null;
        RevisionId filterOrigin = filterCommit != null ? walker.findOrigin(new RepositoryCommitId(filterCommit, logOptions), showAllBranches, cancelToken) : null;
        GitFlowConfig gitFlow = GitFlowConfig.load(gitRepo, localRepository.getPathProvider());
        // The boolean after the log entries is true only when all branches are shown and the head
        // has an origin; hasFileAt is called only in that case.
        state = new LogGraphState(this, graph, logGraph, branchContext, options.getFilter(), branchContext.getLogEntries(), showAllBranches && headOrigin != null ? walker.hasFileAt(logOptions, headOrigin) : false, options.isFetchAll(), options.isForce(), options.isPrune(), branchContext.getConfig(), StashEntries.load(gitRepo, walker, logOptions), new LogRefAssigner(logOptions, options.isDryRun()), collectShallowCommits(gitRepo), gitFlow, null);
        state.head = headOrigin;
        // currentRevision stays null when no filter commit was given.
        state.currentRevision = filterOrigin;
        state.tip = headId;
        // Must be loaded before the red and green marking below, which reads the ref store's
        // nodes.
        state.refStore.load(branchContext, localRepository.createBranchListing());
        // Commits reachable from a non-branch, non-head ref are marked red and all others green.
        // The walk below collects the commits that become dirty and later show as selected.
        MergeBaseWalker mergeBaseWalker = new MergeBaseWalker(gitRepo);
        if (headId != null)
            mergeBaseWalker.addGreen(headId);
        for (Iterator iterator = state.refStore.getNodes().iterator(); iterator.hasNext();) {
            RefTarget target = (RefTarget)iterator.next();
            RefName ref = target.getRef();
            RevisionId commitId = target.getCommitId();
            // Example: a ref that is neither a branch nor HEAD marks its commit red; any branch or
            // HEAD ref marks it green.
            if (!ref.isBranch() && !ref.isHead())
                mergeBaseWalker.addRed(commitId);
            else
                mergeBaseWalker.addGreen(commitId);
        }

        // In a shallow repository, reflog heads are parsed first. Heads whose objects are missing
        // are logged and skipped, so a pruned reflog does not abort the build.
        if (state.shallow) {
            // The try/catch/finally below always releases the walk; if the body failed and release
            // also throws, that second error is attached to the first as suppressed.
            RevWalk walk = new RevWalk(gitRepo.getRepository());
            Throwable throwable = null;
            try {
                RevisionId commitId;
                Iterator reflogHeads;
                reflogHeads = state.cache.collect(gitRepo).iterator();
                do {
                    if (!reflogHeads.hasNext())
                        break;
                    commitId = (RevisionId)reflogHeads.next();
                    try {
                        walk.parseCommit(Shas.toObjectId(commitId));
                    } catch (IOException ioException) {
                        log.warn((new StringBuilder()).append("Reflog head '").append(commitId).append("' not found.").toString());
                        // continue jumps to the while (true) condition, so the loop goes on with
                        // the next reflog head.
                        continue;
                    }
                    // Only heads that parse are marked green and get a node, with a null label.
                    mergeBaseWalker.addGreen(commitId);
                    getOrCreateNode(commitId, null, state);
                } while (true);
            }
            catch(Throwable throwable1){
                throwable = throwable1;
                throw throwable1;
            }
            finally {
                if (walk != null)
                    if (throwable != null)
                        try {
                            walk.release();
                        }
                        catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    else
                        walk.release();
            }
        }
        for (
             Iterator stashRefs = state.sortOrder.getCommits().iterator(); stashRefs.hasNext();) {
            RevisionId stashRef = (RevisionId)stashRefs.next();
            // Every stash ref is marked green too, whether or not a shallow reflog walk ran.
            mergeBaseWalker.addGreen(stashRef);
        }

        // The merge-base walk is skipped when the repository has neither remotes nor remote
        // branches, so dirtyRevisions stays empty.
        if (state.statistics.getRemotes().size() > 0 || state.statistics.getRemoteBranches().size() > 0) {
            List list = new ArrayList();
            // Uses CancelToken.NONE, so the caller's cancel token does not stop this walk; its
            // results are collected into list first.
            mergeBaseWalker.walk(list, null, null, CancelToken.NONE);
            for (Iterator dirtyIds = list.iterator(); dirtyIds.hasNext();) {
                RevisionId dirtyId = (RevisionId)dirtyIds.next();
                // addNode reads dirtyRevisions to set each filled node's selected flag, so this
                // must be complete before any walk fills nodes.
                state.dirtyRevisions.add(dirtyId);
            }
        }
        // In cached mode, each stash entry becomes a node under the root of its stash. Entries
        // that already exist are only warned about.
        if (logOptions.isRoot())
            for (Iterator stashRefs = state.sortOrder.getCommits().iterator(); stashRefs.hasNext();) {
                RevisionId stashRef = (RevisionId)stashRefs.next();
                // Each listed stash ref must resolve to a root revision, or the check fails.
                RevisionId rootId = (RevisionId)Preconditions.checkNotNull(state.sortOrder.getWorkingCommit(stashRef));
                // Reuses the root's node if it exists, so several stash refs sharing a root attach
                // to one node.
                RepositoryNode rootNode = getOrCreateNode(rootId, null, state);
                Iterator stashEntries = state.sortOrder.getStashParents(stashRef).iterator();
                do {
                    if (!stashEntries.hasNext())
                        break;
                    GitLogEntry entry = (GitLogEntry)stashEntries.next();
                    // A stash entry whose id already has a node is skipped, so each commit has at
                    // most one node.
                    RevisionId entryId = entry.getDetails();
                    RepositoryNode existing = (RepositoryNode)state.revisionStore.findNode(entryId, false);
                    if (existing != null)
                        log.warn((new StringBuilder()).append("Stash node ").append(existing.getObjectId()).append(" already exists; ignored.").toString());
                    else {
                        // createNode gives the stash entry the root node as parent, which addNode
                        // later compares against when linking stash parents.
                        RepositoryNode stashNode = createNode(entryId, null, state, rootNode);
                        stashNode.setRepository(stashRef);
                        // Stash entries are always selected, unlike walked commits, whose
                        // selection comes from dirtyRevisions.
                        stashNode.setSelected(true);
                        fillNode(stashNode, entry);
                        state.refStore.removeNode(stashNode);
                    }
                } while (true);
            }

        // Built after the stash nodes; addNode later adds per-commit path overrides to this same
        // map.
        state.labelMap = LogGraph.collectRootOverrides(logOptions, state.revisionList, state.head, gitRepo);
        // Two or more merge heads mean an uncommitted merge. Each head is walked to its first
        // entry, and a synthetic node with no commit id gets those entries as parents.
        if (state.revisionList.size() >= 2) {
            // set and mergeParents are handed to every walk's collector, so they accumulate across
            // all merge heads.
            Set set = new HashSet();
            List mergeParents = new ArrayList();
            Iterator mergeHeads = state.revisionList.iterator();
            do {
                if (!mergeHeads.hasNext())
                    break;
                RevisionId commitId = (RevisionId)mergeHeads.next();
                FilePath path = logOptions;
                FilePath override = (FilePath)state.labelMap.get(commitId);
                // A per-commit path override is used only for path logs; a whole-repository log
                // always walks logOptions.
                if (!logOptions.isRoot() && override != null)
                    path = override;
                // Each walk runs with its own ReaderSession on the same repository and path
                // provider.
                startWalk(path, commitId, showAllBranches, state.shallow, cancelToken, new UniqueItemCollector(this, set, mergeParents), new ReaderSession(gitRepo, localRepository.getPathProvider()));
            } while (true);
            // A single unique parent is not a merge, so no merge node is added.
            if (mergeParents.size() >= 2) {
                // The label is shown in place of a commit; the node is selected and inserted into
                // the sorted store before its parents are linked.
                RepositoryNode mergeNode = createNode(null, "Merging (not yet committed)", state, null);
                mergeNode.setSelected(true);
                commitNode(mergeNode, state);
                Iterator parentEntries = mergeParents.iterator();
                do {
                    if (!parentEntries.hasNext())
                        break;
                    GitLogEntry entry = (GitLogEntry)parentEntries.next();
                    RevisionId entryId = entry.getDetails();
                    RepositoryNode parentNode = (RepositoryNode)state.revisionStore.findNode(entryId, false);
                    boolean created = false;
                    if (parentNode == null) {
                        // A missing parent gets its sha as a placeholder label and is filled by
                        // addNode below, after the link exists.
                        parentNode = createNode(entryId, entryId.getSha(), state, null);
                        created = true;
                    }
                    // Linking removes the parent from the pending set before addNode fills it.
                    linkNodes(mergeNode, parentNode, state);
                    // Parents that already had a node are only linked, not filled again.
                    if (created)
                        addNode(entry, state, gitRepo, cancelToken);
                } while (true);
            }
        }
        if (state.head != null) {
            // head was set from headOrigin above; it is resolved once more and replaced only when
            // an origin is found.
            RevisionId origin = walker.findOrigin(new RepositoryCommitId(state.head, logOptions), showAllBranches, cancelToken);
            if (origin != null) {
                // In cached mode, the origin of the head must be the head itself.
                Preconditions.checkArgument(!logOptions.isRoot() || origin.equals(state.head));
                state.head = origin;
            }
        }
        // In cached mode, the ref targets are turned into nodes, and the hooks then update the
        // state before it is returned.
        if (logOptions.isRoot()) {
            Iterator refTargets = state.refStore.getNodes().iterator();
            do {
                if (!refTargets.hasNext())
                    break;
                RefTarget target = (RefTarget)refTargets.next();
                // Each ref target gets a node, reused when an earlier step already made one.
                RepositoryNode node = getOrCreateNode(target.getCommitId(), null, state);
                state.refStore.removeNode(node);
            } while (true);
            // The hooks see the nearly complete state before it is returned and, in initialize and
            // refresh, before it is published.
            updater.allowUpdate(state, new RevisionLookupAdapter(this, state), localRepository, false);
        }
        return state;
    }
    
    void updateNode(@NotNull GitLogEntry entry, boolean hasSecond, @NotNull LogGraphState state) {
        // Only for entries on the root path; any other path fails the check before the ref store
        // is touched.
        Preconditions.checkArgument(entry.getPath().isRoot());
        state.refStore.addCommit(entry, hasSecond);
    }
    
    /**
     * Adds one walked commit. Returns null when the filter rejects it, and the existing node when
     * it was already filled. Checked exceptions are rethrown unchecked.
     */
    RepositoryNode addNode(@NotNull GitLogEntry entry, @NotNull LogGraphState state, @NotNull LocalRepository2 gitRepo,
            @NotNull CancelToken cancelToken) {
        try {
            if (entry == null)
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
            if (state == null)
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
            if (gitRepo == null)
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
            RevisionFilter filter = null;
            synchronized (this) {
                filter = state.getFilter();
            }
            try {
                // The filter runs outside the monitor because it may take long.
                if (filter != null && !filter.accept(entry, state.refStore.getChildren(entry.getDetails()), gitRepo, cancelToken))
                    return null;
            } catch (Cancellation cancellation) {
                // A cancellation inside the filter surfaces as ProcessCancelledException, which
                // the outer catch rethrows unchanged.
                throw new ProcessCancelledException(cancellation);
            }
            synchronized (this) {
                RevisionId commitId = entry.getDetails();
                // The cache sees every accepted entry, even one whose node was already filled.
                state.cache.onNode(entry);
                RepositoryNode node = getOrCreateNode(commitId, null, state);
                state.refStore.removeNode(node);
                // The path of an entry is remembered only when it differs from the path of the
                // log, which keeps labelMap small.
                if(!logOptions.isRoot() && !ObjectUtil.equal(entry.getPath(), logOptions))
                    state.labelMap.put(commitId, entry.getPath());
                // An annotation marks a filled node: a repeated entry returns here, after labelMap
                // is updated but before updatedAt, selection and links change.
                if (node.getAnnotation() != null)
                    return node;
                // A node that is not yet filled must not have a parent yet. Stash nodes get their
                // parent from createNode.
                Preconditions.checkArgument(node.getParent() == null);
                if (log.isTraceEnabled())
                    log.trace((new StringBuilder()).append("Adding ").append(entry.getDetails()).toString());
                fillNode(node, entry);
                // Selected exactly when buildState's merge-base walk listed this commit as dirty.
                node.setSelected(state.dirtyRevisions.contains(commitId));
                // updatedAt tracks the oldest commit time; a null time never replaces it. Example:
                // with 10:00 stored, 09:00 replaces it and 11:00 does not.
                Date date = entry.getCommitTime();
                if (state.updatedAt == null)
                    state.updatedAt = date;
                else
                    state.updatedAt = date != null && date.getTime() >= state.updatedAt.getTime() ? state.updatedAt : date;
                // A path log links the entry to its parents that changed the path (getParents), a
                // log of the whole repository to the commit's own parents, which are the same. A
                // filtered log lists its matches without lines, linked to no parents, which the
                // filter may leave out; so are its stash entries, which it lists below their
                // commit.
                Iterator iterator = (filter != null ? Collections.emptyList() : entry.getParents()).iterator();
                // With a filter the iterator is empty, so no parent gets a node or a link from
                // this entry.
                while (iterator.hasNext()) {
                    RevisionId parentId = (RevisionId)iterator.next();
                    // Parents get their id as a placeholder label until they are filled
                    // themselves.
                    RepositoryNode parentNode = getOrCreateNode(parentId, parentId.getSha(), state);
                    linkNodes(node, parentNode, state);
                }
                // Inserted into the sorted store only after its parents are linked.
                state.revisionStore.insertSorted(node);
                // Stash refs related to this commit; their entries are linked and inserted now
                // that the commit node exists.
                iterator = state.sortOrder.getRelatedCommits(commitId).iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    RevisionId stashRef = (RevisionId)iterator.next();
                    Iterator stashEntries = state.sortOrder.getStashParents(stashRef).iterator();
                    do {
                        if (!stashEntries.hasNext())
                            break;
                        GitLogEntry stashEntry = (GitLogEntry)stashEntries.next();
                        RepositoryNode stashNode = (RepositoryNode)Preconditions.checkNotNull(getOrCreateNode(stashEntry.getDetails(), null, state));
                        // As with commits, a filtered log links no stash parents.
                        Iterator stashParentIds = (filter != null ? Collections.emptyList() : stashEntry.getParentIds()).iterator();
                        do {
                            if (!stashParentIds.hasNext())
                                break;
                            RevisionId stashParentId = (RevisionId)stashParentIds.next();
                            // The stash parent gets a node with no label if it has none yet.
                            RepositoryNode stashParent = getOrCreateNode(stashParentId, null, state);
                            // A stash link is made only when both ends tie to this node, or the
                            // parent is not tied at all. Otherwise the graph would cross stash
                            // boundaries.
                            if (stashNode.getParent() == node && (stashParent.getParent() == null || stashParent.getParent() == node))
                                linkNodes(stashNode, stashParent, state);
                            else
                                log.warn((new StringBuilder()).append("Skipping link between node ").append(stashNode.getObjectId()).append(" and its parent ").append(stashParent.getObjectId()).append(" as one of the nodes does not tie to stash ").append(node.getObjectId()).toString());
                        } while (true);
                        RepositoryNode tiedParent = (RepositoryNode)stashNode.getParent();
                        // Example: a stash node whose parent is this node, or which has none, is
                        // inserted; one tied to another node is only warned about.
                        if (tiedParent == null || tiedParent == node)
                            state.revisionStore.insertSorted(stashNode);
                        else
                            log.warn((new StringBuilder()).append("Stash node ").append(stashNode.getObjectId()).append(" should be tied to parent ").append(tiedParent.getObjectId()).append(" but is added at node ").append(node.getObjectId()).toString());
                    } while (true);
                } while (true);
                return node;
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves unchanged, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }
    
    private void commitNode(@NotNull RepositoryNode node, @NotNull LogGraphState state) {
        // Inserts without linking; used for the merge node, whose parents are linked afterwards.
        state.revisionStore.insertSorted(node);
    }
    
    /**
     * A node that is linked as a parent is no longer pending.
     */
    private void linkNodes(@NotNull RepositoryNode node, @NotNull RepositoryNode parent, @NotNull LogGraphState state) {
        if (log.isTraceEnabled())
            log.trace((new StringBuilder()).append("Linking ").append(node).append(" --> ").append(parent).toString());
        node.linkTo(parent);
        // A node made by createNode or getOrCreateNode stays pending until some node links to it
        // as a parent.
        state.pendingRevisions.remove(parent);
    }
    
    @NotNull
    private RepositoryNode createNode(@Nullable RevisionId commitId, @Nullable String s, @NotNull LogGraphState state,
            @Nullable RepositoryNode parent) {
        if (state == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        // The id must not have a node yet; use getOrCreateNode for ids that may repeat.
        Preconditions.checkArgument(state.revisionStore.findNode(commitId, false) == null);
        // The last argument records whether the id is among the state's ref names.
        RepositoryNode node = new RepositoryNode(commitId, s, parent, state.refNames.contains(commitId));
        state.revisionStore.addNode(node);
        state.pendingRevisions.add(node);
        return node;
    }
    
    /**
     * Checks the state's repository and keeps the outcome as the state's load error, which a
     * cache reads to load the log again.
     */
    private void checkLoadable(@NotNull LogGraphState state) throws ProcessException {
        try {
            checkState(state.getRepository().getOperation());
            // A successful check clears any load error left from an earlier check of the same
            // state.
            state.setLoadError(null);
        } catch (ProcessException e) {
            state.setLoadError(e);
            // The error is both stored and rethrown, so initialize still fails after publishing
            // the state.
            throw e;
        }
    }

    /**
     * The exception's message names the repository root and the operation's label, or null when
     * there is no operation.
     */
    private void checkState(@Nullable RepositoryOperation2 operation) throws ProcessException {
        // Only repositories with no operation in progress (bare ones included) can be logged.
        // Merging, rebasing, cherry-picking and null states throw.
        if (operation != RepositoryOperation2.NORMAL)
            throw new ProcessException("Can't create Log for repository.", (new StringBuilder()).append("The repository at '").append(repository.getFile()).append("' is in '").append(operation != null ? operation.getLabel() : null).append("' state.").toString());
        else
            return;
    }
    
    @NotNull
    private static Set collectVisibleRefs(@NotNull FilePath path, @NotNull Collection collection, 
                                             @NotNull LogGraphState state) {
        Set set;
        if (collection == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            // The result always starts from the merge heads in revisionList.
            set = new HashSet();
            set.addAll(state.revisionList);
            // For a whole-repository log only the merge heads are returned and collection is left
            // untouched.
            if (path.isRoot())
                if (set == null)
                    throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
                else
                    return set;
            // For a path log, the head and every ref target are added too.
            if (state.head != null)
                set.add(state.head);
            for (Iterator iterator = state.refStore.getNodes().iterator(); iterator.hasNext();) {
                RefTarget target = (RefTarget)iterator.next();
                set.add(target.getCommitId());
            }

            // The loop iterates over a copy because the collection is changed inside it.
            Iterator commitIds = (new HashSet(collection)).iterator();
            while (commitIds.hasNext()) {
                RevisionId commitId = (RevisionId)commitIds.next();
                RevisionId rootId = state.sortOrder.getWorkingCommit(commitId);
                // Example: collection {A, B}, where A's working commit is R and B's is B or null,
                // becomes {R, B}, and R replaces A in the result.
                if (rootId != null && !ObjectUtil.equal(commitId, rootId)) {
                    collection.remove(commitId);
                    collection.add(rootId);
                    // set.remove matters only when the id also came from revisionList, the head or
                    // a ref target.
                    set.remove(commitId);
                    set.add(rootId);
                }
            }
            if (set == null)
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            else
                return set;
        }
    }
    
    @NotNull
    static RepositoryNode getOrCreateNode(@NotNull RevisionId commitId, @Nullable String s, 
                                          @NotNull LogGraphState state) {
        if (commitId == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        // Idempotent per id: a second call returns the first node and ignores the new label, so a
        // placeholder label given earlier stays.
        RepositoryNode node = (RepositoryNode)state.revisionStore.findNode(commitId, false);
        if (node == null) {
            // A new node has no parent and is pending until something links to it; unlike
            // createNode, no parent can be given.
            node = new RepositoryNode(commitId, s, (RepositoryNode)null, state.refNames.contains(commitId));
            state.revisionStore.addNode(node);
            state.pendingRevisions.add(node);
        }
        return node;
    }
    
    @NotNull
    private static Set collectShallowCommits(@NotNull LocalRepository2 gitRepo) {
        try {
            if (gitRepo == null)
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
            Set set = new HashSet();
            try {
                Iterator iterator = ((Set<?>)gitRepo.getRepository().newObjectReader().getShallowCommits()).iterator();
                while (iterator.hasNext()) {
                    ObjectId id = (ObjectId) iterator.next();
                    set.add(Shas.wrap(id));
                }
            } catch (IOException ioException) {
                // An IOException becomes a ProcessException, which sneakyThrow then rethrows
                // although the method declares no checked exception.
                throw new ProcessException(ioException);
            }
            // A shallow repository lists its shallow commits; a bare one also counts its HEAD.
            if (gitRepo.isBare() && !set.isEmpty())
                set.add(gitRepo.getHead());
            // An empty set means the object reader reported no shallow commits; a non-bare
            // repository never gets its head added.
            return set;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    private static void startWalk(FilePath path, RevisionId commitId, boolean showAll, boolean filtered, CancelToken cancelToken, EntryVisitor visitor,
            RepoListener listener) {
        PathWalkState walkState;
        // A whole-repository log walks the bare commit; a path log pairs the commit with its path
        // and passes the two flags.
        if (path.isRoot())
            walkState = PathWalkState.ofNodes(Collections.singleton(commitId));
        else
            walkState = PathWalkState.ofNodesFlagged(Collections.singleton(new RepositoryCommitId(commitId, path)), showAll, filtered);
        // The walk uses the given cancel token, unlike the merge-base walk in buildState.
        walkState.process(listener, new DelegatingVisitor(visitor), null, cancelToken);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the cast is unchecked and erased and
        // the original throwable is thrown; the return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
