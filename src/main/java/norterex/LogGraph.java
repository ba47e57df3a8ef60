package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes start points for a file or repository log from known commit depths and keeps one cached
 * walk graph, which is rebuilt whenever the roots change.
 */
final class LogGraph {

    static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph.cache");

    private final FilePath tip;

  private final boolean topoOrder;

    private final boolean dateOrder;

    private final LongCache commitTimeCache;

    /**
     * This field is nulled out whenever {@link #logRoots} is changed.
     */
    private PathWalkState cachedGraph;

    private Set logRoots;
    private Set additionalRoots;
    private Set waitFor;

    /**
     * Maps the merge heads whose version of {@code tip} lies at another path to that path; the context commit maps to
     * {@code tip} itself.
     */
    public static @NotNull Map collectRootOverrides(
            @NotNull final FilePath tip, @NotNull List currentRoots,
            @Nullable RevisionId contextCommit, @NotNull final LocalRepository2 loc) throws ProcessException {
        final Map result = new HashMap();
        // With no file path or no context commit there is nothing to remap, so the map stays
        // empty.
        if(tip.isEmpty() || contextCommit == null) return result;
        result.put(contextCommit, tip);
        for(final RevisionId id : (List<RevisionId>) currentRoots) {
            if(ObjectUtil.equal(id, contextCommit)) continue;
            final RevCommit commit1, commit2;
            final RevWalk walk = new RevWalk(loc.getRepository());
            try {
                commit1 = LocalRepository2.parseCommit2(walk, Shas.toObjectId(contextCommit));
                commit2 = LocalRepository2.parseCommit2(walk, Shas.toObjectId(id));
            } finally {
                // JGit 3.7's RevWalk is released rather than closed.
                walk.release();
            }
            // Detection runs from the root's tree to the context commit's tree, so the old path is
            // where the root holds the file.
            final RenameInfo rename = RenameDetection.create(loc.getRepository())
                    .detectFor(commit2.getTree(), commit1.getTree(), tip);
            final FilePath actualPath = rename != null ? rename.getOldPath() : tip;
            // Only roots whose path differs from tip are stored; all other roots fall back to the
            // default path in withDefaultStates.
            if(!ObjectUtil.equal(actualPath, tip)) result.put(id, actualPath);
        }
        return result;
    }

    /**
     * @param overrides
     *              Normally you should {@link #collectRootOverrides(FilePath, List, RevisionId, LocalRepository2) compute}
     *              this map yourself.
     */
    public static @NotNull Set withDefaultStates(@NotNull Set nodes,
                                                 final @NotNull FilePath defaultPath, @NotNull Map overrides) {
        final Set withDefaults = new HashSet();
        for(final RevisionId id : (Set<RevisionId>) nodes) {
            final FilePath dir = (FilePath) overrides.get(id);
            withDefaults.add(new RepositoryCommitId(id, dir != null ? dir : defaultPath));
        }
        return withDefaults;
    }

    public LogGraph(@NotNull FilePath tip, boolean topoOrder, boolean dateOrder, @NotNull LongCache commitTimeCache) {
        this.waitFor = new HashSet();
        this.tip = tip;
        this.topoOrder = topoOrder;
        this.dateOrder = dateOrder;
        this.commitTimeCache = commitTimeCache;
    }

    /**
     * @param additional
     *          If not empty, then these start points will not be considered roots by {@link #getLogRoots()}, but they
     *          will be returned as start points of the ongoing log traversal.
     */
    public synchronized boolean setLogRoots(@NotNull Collection roots, @NotNull Collection additional,
                                            @NotNull Collection waitFor, boolean force) {
        // The waitFor commits are merged into the roots, so the equality check below compares
        // against the merged set.
        Collection workingRoots = new HashSet(roots);
        workingRoots.addAll(waitFor);
        // An unchanged call returns false and keeps the cached graph; force rebuilds it even when
        // nothing differs.
        if(!force && ObjectUtil.equal(this.logRoots, workingRoots) &&
                ObjectUtil.equal(this.additionalRoots, additional) && ObjectUtil.equal(this.waitFor, waitFor)) {
            return false;
        }
        if(log.isDebugEnabled()) {
            log.debug("setLogRoots: roots=" + workingRoots + ";additional=" + additional + ";waitFor=" + waitFor);
        }
        // Defensive copies, so callers' later changes to their collections cannot alter this
        // state.
        this.logRoots = new HashSet(workingRoots);
        this.additionalRoots = new HashSet(additional);
        this.waitFor = new HashSet(waitFor);
        this.cachedGraph = null;
        return true;
    }

    /**
     * Runs the log traversal for the current roots.
     *
     * @return
     *          whether the graph is resolved, or {@code true} if the traversal was skipped.
     */
    public boolean runLog(@NotNull final RepoListener listener, @NotNull final LogCommitInfo hint,
                          @NotNull final PairHandler entryHandler,
                          @NotNull final CancelToken cancel) throws ProcessException {
        if(log.isDebugEnabled()) log.debug("Log log roots");
        // A one-element array, so LogPauseCheck can write the flag back from outside this method.
        final boolean[] paused = { false };

        // Copy the state under a shelter of reentrant locking. We'll manage the notion of a lock merely through the
        // check that the logRoots pointer must remain identical once we've found it.
        final Set roots, workingRootCopy;
        workingRootCopy = new HashSet();
        synchronized(this) {
            // No roots set yet means there is nothing to walk; true is reported as if resolved.
            if(logRoots == null) return true;
            workingRootCopy.addAll(logRoots);
            workingRootCopy.addAll(additionalRoots);
            // Keeps the identity of the set, so the second synchronized block can detect a
            // concurrent setLogRoots.
            roots = logRoots;
        }

        // Now construct the tail of the walk.
        final LocalRepository2 loc = (LocalRepository2) listener.getResult().getFirst();
        final WalkStep step;
        final Map overrides;
        try {
            // Only a log without a file path trims its start points by depth; a file log starts
            // from all roots with depth -1.
            step = tip.isEmpty() ? computeStartPoints(workingRootCopy, waitFor, hint, loc)
                    : new WalkStep(workingRootCopy, waitFor, -1);
            final RevisionId head = loc.getHead();
            overrides = collectRootOverrides(tip, loc.getMergeHeads(false), head, loc);
        } finally {
            // The repository is released even if computing the start points or overrides throws.
            listener.onRepo(loc);
        }
        final Set nodes = (Set) step.getFirst();
        final int bottom = (Integer) step.getThird();
        // Shadows the field: from here on waitFor is the reduced set from the walk step, which the
        // helpers share.
        final Set waitFor = (Set) step.getSecond();
        int depthProtected = -1;

        final PathWalkState graph;
        synchronized(this) {
            // A setLogRoots call in between would make these start points stale, so the run is
            // skipped.
            if(this.logRoots != roots) {
                log.warn("State has changed between synchronized blocks (this is extremely unlikely to occur); skipping log.");
                return true;
            }
            if(cachedGraph == null) {
                final Set defaultNodes = new HashSet();
                defaultNodes.addAll(nodes);
                if(tip.isEmpty()) {
                    graph = PathWalkState.ofNodes(defaultNodes);
                    // Only a fresh repository graph gets depth protection; a file graph (-1) or a
                    // reused cached graph (-1) never skips below.
                    depthProtected = bottom;
                }
                else {
                    graph = PathWalkState.ofNodesFlagged(withDefaultStates(defaultNodes, tip, overrides),
                            topoOrder, dateOrder);
                    depthProtected = -1;
                }
                this.cachedGraph = graph;
            }
            else graph = cachedGraph;
        }
        // If nothing remains to wait for and the log has already reached a depth shallower than
        // every start point, the graph is dropped and the run ends without walking.
        if(depthProtected >= 0 && waitFor.isEmpty()) {
                Integer depth = hint.getCurrentDepth();
                if(depth != null && depth < depthProtected) {
                    synchronized(this) {
                        cachedGraph = null;
                    }
                    return true;
                }
        }

        final LogPauseCheck pauseCheck = new LogPauseCheck(this, waitFor, paused, hint);
        final LogRootReporter rootReporter = new LogRootReporter(this, entryHandler, waitFor);
        final boolean resolved;
        // Locks the graph rather than this, so setLogRoots stays callable while a walk runs.
        synchronized(graph) {
            graph.process(listener, pauseCheck, rootReporter, cancel);
            resolved = graph.isResolved();
        }
        return resolved;
    }

    public synchronized @NotNull Set getLogRoots() {
        return logRoots != null ? new HashSet(logRoots) : Collections.emptySet();
    }

    /**
     * Walks from the start points through commits of known depth and returns the commits to start the log from, the
     * remaining commits to wait for and the smallest depth found ({@code -1} if a commit time is unknown).
     */
    private @NotNull WalkStep computeStartPoints(
            @NotNull Set startPoints, @NotNull Set waitFor, @NotNull LogCommitInfo hint, @NotNull LocalRepository2 loc) {
        // Breadth-first from the start points; locRels holds every commit already queued, so each
        // one is visited at most once.
        final List toVisit = new ArrayList(startPoints);
        final Set locRels = new HashSet(startPoints);
        final Set result = new HashSet();
        int bottom = Integer.MAX_VALUE;
        final Set wait = new HashSet(waitFor);
        outer:
        while(!toVisit.isEmpty()) {
            final RevisionId commit = (RevisionId) toVisit.remove(0);
            int depth = -1;
            long timestamp = -1;
            // A commit with a known depth is expanded toward its parents; otherwise its time is
            // read from the cache and then the repository.
            Integer depthFound = hint.getDepth(commit);
            if(depthFound != null) depth = depthFound.intValue();
            else {
                Long time = commitTimeCache.get(commit);
                timestamp = time != null ? time.longValue() : -1;
            }
            if(depth == -1 && timestamp == -1) {
                try {
                    final Date timeFound = loc.getCommit(commit).getCommitterDate();
                    timestamp = timeFound != null ? timeFound.getTime() : -1;
                    if(timestamp != -1) commitTimeCache.put(commit, timestamp);
                } catch(ProcessException e) {
                    log.warn(e.getMessage());
                }
            }
            if(depth == -1) {
                if(timestamp == -1) {
                    log.warn("Could not determine commit time of " + commit + "; will need to include this in the Log.");
                    // An unknown time forces this commit into the log and sets bottom to -1, which
                    // turns off the depth skip in runLog.
                    bottom = -1;
                    result.add(commit);
                    continue;
                }
                else depth = hint.timeToDepth(timestamp);
            }
            Preconditions.check(depth >= 0);
            // A depth derived from time alone cannot be expanded, since the parents are not known,
            // so the commit becomes a start point.
            if(depthFound == null) {
                bottom = Math.min(bottom, depth);
                result.add(commit);
            }
            else {
                final Set parents = hint.getParents(commit);
                for(final RevisionId parent : (Set<RevisionId>) parents) {
                    if(hint.getDepth(parent) == null) {
                        // A parent's depth is unknown, so the log has to start at this commit.
                        result.add(commit);
                        bottom = Math.min(bottom, depthFound);
                        continue outer;
                    }
                }
                for(final RevisionId parent : (Set<RevisionId>) parents) {
                    if(locRels.add(parent)) toVisit.add(parent);
                }
                // A waited-for commit passes the wait on to its parents, so the wait follows the
                // walk down.
                if(wait.remove(commit)) wait.addAll(parents);
            }
        }
        return new WalkStep(result, wait, bottom);
    }
}
