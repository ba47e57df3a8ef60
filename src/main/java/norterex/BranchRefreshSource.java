/*
 * Runs one background refresh of the branch view in two phases. The first phase builds entries for
 * HEAD, every branch and any optional extra refs, plus stash entries and hook-supplied markers. It
 * reuses cached entries whose identity fields are unchanged and always posts a RefreshCompletion
 * to the SWT thread. The second phase computes upstream tracking state branch by branch, checks
 * for cancellation before each and posts one TrackingStateUpdate per result. refresh shows a
 * non-null early result, logs a cancellation and shows a ProcessException as a failure.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Background refresh source for the branch view: rebuilds ref, stash and marker entries off the UI
 * thread, reusing entries cached in the previous selection state where nothing changed.
 */
final class BranchRefreshSource implements RefreshSource {
    /**
     * Logs under the branch manager category, with progress and timing at info level.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.branch.manager");

    final BranchManager view;
    final RepositoryFileMapper repoContext;
    private final SelectionState2 cachedState;
    /**
     * Opens the repository at the start, and again whenever a lock holder is seen during tracking.
     */
    private final PooledRepositoryOpener repoSource;
    private final ParentWindow sink;
    /**
     * Hook that turns the sorted refs into extra markers shown alongside the branches.
     */
    private final RefGraphHook filter;
    /**
     * When true, the refs from listOtherRefs are entered after the sorted branches.
     */
    private final boolean includeExtraRefs;

    /**
     * cachedState and repoSource are not null-checked; a null cachedState simply means no entries
     * can be reused.
     */
    public BranchRefreshSource(RepositoryFileMapper repoContext, SelectionState2 cachedState, PooledRepositoryOpener repoSource,
                          ParentWindow sink, BranchManager view, boolean includeExtraRefs, RefGraphHook filter) {
        // The index in each message is the parameter position: repoContext 0, sink 3, view 4,
        // filter 6.
        if (repoContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (sink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        if (view == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
        if (filter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
        this.repoContext = repoContext;
        this.cachedState = cachedState;
        this.repoSource = repoSource;
        this.sink = sink;
        this.view = view;
        this.includeExtraRefs = includeExtraRefs;
        this.filter = filter;
    }

    @Override
    public String getTitle() {
        return "Git-Tag-Branch-Browser";
    }

    @Override
    public void refresh(CancelToken cancelToken) throws Cancellation {
        if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        try {
            // A non-null handler is the early empty result. The normal path has already posted its
            // results and returns null, so nothing more is shown.
            ActionHandler handler = collectBranches(cancelToken);
            if (handler != null) {
                sink.show(handler);
            }
        } catch (ProcessCancelledException e) {
            LOG.debug("Operation cancelled.");
            RepositoryTask.log.info(e.getMessage(), e);
        } catch (ProcessException e) {
            LOG.error(e.getMessage(), e);
            sink.show(new FailedRefreshResult(this, e));
        }
    }

    /**
     * Returns a handler only for the early-exit case; in the normal path results go to the UI
     * thread directly and null is returned.
     */
    private ActionHandler collectBranches(CancelToken cancelToken) throws ProcessException, Cancellation {
        if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

        // Start time for the total duration logged at the end.
        long startTime = System.currentTimeMillis();
        LOG.info("Starting refreshing");

        List<CommitLogEntry> refResults = new ArrayList<>();
        // Seeded from the cache and then overwritten by each new entry, so the upstream lookups
        // below find this refresh's objects.
        Map<RefName, CommitLogEntry> refIndex = new HashMap<>();
        // Keyed by stash description, so when two cached stashes share a description only the
        // later one is kept.
        Map<String, StashEntry> stashIndex = new HashMap<>();
        Set<RefMarker> selection = new HashSet<>();

        // Index the previous results by ref and stash description so unchanged entries can be
        // handed back as the same objects.
        if (cachedState != null) {
            for (CommitLogEntry entry : cachedState.getItems()) {
                refIndex.put(entry.getCommit().getRef(), entry);
            }
            // Stashes come from the state's excluded items and markers from its ignored items.
            for (StashEntry stash : cachedState.getExcludedItems()) {
                stashIndex.put(stash.getStash().getDescription(), stash);
            }
            for (RefMarker marker : cachedState.getIgnoredItems()) {
                selection.add(marker);
            }
        }

        // Branch entries whose tracking state still needs computing; filled during the ref loop
        // and processed after the first UI update.
        Set<CommitLogEntry> pendingEntries = new HashSet<>();
        LocalRepository repository = repoSource.open(repoContext, 2);
        List<StashEntry> stashEntries = new ArrayList<>();
        List<RefMarker> extendedRefs = new ArrayList<>();
        try {
            // Any repository for which isBare() is false ends here with an empty result; only the
            // remaining case is scanned.
            if (!repository.isBare()) {
                // Returning here skips the inner finally, so no RefreshCompletion is posted;
                // refresh shows this result instead, and the outer finally still closes the
                // repository.
                return new EmptyRefreshResult(this);
            }

            LocalRepository2 localRepo = repository.getValidRepository();
            // Git flow settings are loaded once and passed with every UI update.
            GitFlowConfig gitFlowConfig = GitFlowConfig.load(localRepo, repository.getPathProvider());

            Repository jgitRepo = repository.getValidRepository().getRepository();

            GitBranchListing branchListing = repository.createBranchListing();
            List<RefTarget> localBranches = new ArrayList<>();
            List<RefTarget> remoteBranches = new ArrayList<>();
            List<RefTarget> allBranches = new ArrayList<>();
            GitBranchListing.collectRefs(allBranches, localBranches, remoteBranches, jgitRepo);

            List<RefTarget> sortedRefs = CollectionSorter.concat(localBranches, remoteBranches, allBranches);
            // Extra refs are appended after the sorted branches, so they also get entries in the
            // loop below.
            if (includeExtraRefs) {
                sortedRefs.addAll(branchListing.listOtherRefs());
            }

            // Built from the branch lists and used both for the remote list sent to the UI and for
            // upstream lookup in createBranchEntry.
            RepositoryConfig2 refs = RepositoryConfig2.build(localBranches, remoteBranches, jgitRepo, repository.getPathProvider());
            List<RemoteUrlEntry> repoConfig = RemoteSelection.remotesOf(refs, true);

            List<CommitLogEntry> branches = new ArrayList<>();
            try {
                // The hook sees a read-only view of the previously selected markers.
                extendedRefs.addAll(filter.decorateRefs(sortedRefs, Collections.unmodifiableSet(selection), repository));
                // One RevWalk serves HEAD and every ref in this loop, so commits parsed once are
                // shared across refs.
                RevWalk walk = new RevWalk(jgitRepo);
                try {
                    RevisionId headId = localRepo.getHead();
                    RefName currentBranchName = repository.getValidRepository().getCurrentBranch();
                    // Without a current branch name, HEAD itself is treated as current when
                    // marking the head entry.
                    if (currentBranchName == null) {
                        currentBranchName = RefName.head;
                    }
                    // HEAD is added first, so it leads refResults; it is skipped when the head id
                    // is null.
                    if (headId != null) {
                        // HEAD's entry is built from the head id directly, independent of any
                        // branch ref pointing at it.
                        CommitLogEntry headEntry = createBranchEntry(
                                refs, localRepo, refs.getRefs(), currentBranchName, walk,
                                new BranchWithCommit(headId, RefName.head),
                                refIndex.get(RefName.head));
                        // Stored under RefName.head, so later upstream lookups by that name find
                        // the new entry.
                        refIndex.put(RefName.head, headEntry);
                        refResults.add(headEntry);
                    }

                    // Each ref's entry replaces the cached one in refIndex, whether that entry was
                    // reused or freshly built.
                    for (RefTarget target : sortedRefs) {
                        RefName refName = target.getRef();
                        CommitLogEntry refEntry = createBranchEntry(
                                refs, localRepo, refs.getRefs(), currentBranchName, walk, target,
                                refIndex.get(refName));
                        refIndex.put(refName, refEntry);
                        refResults.add(refEntry);

                        // An entry marked expanded already carries its tag or tracking data, so it
                        // is not queued again.
                        if (refEntry.isExpanded()) {
                            continue;
                        }

                        // Tags get tagger and message right away; when no annotated tag is found
                        // both are set to null.
                        boolean isTag = refName.isTag();
                        // Tags never go to pendingEntries, so their data is final here while
                        // branch tracking waits for the second phase.
                        if (isTag) {
                            RevTag tag = LocalRepository2.findTag(refName, walk, jgitRepo);
                            refEntry.setTag(
                                    tag != null ? PersonInfo.fromIdentOrNull(tag.getTaggerIdent()) : null,
                                    tag != null ? tag.getFullMessage() : null
                            );
                        } else if (refName.isLocalOrRemoteBranch()) {
                            // Only local and remote branches are queued for tracking; other refs
                            // get neither tag data nor tracking.
                            pendingEntries.add(refEntry);
                        }
                    }
                } finally {
                    // Runs even when entry creation throws, so the walk is always released.
                    Timer.stop();
                    walk.dispose();
                }

                // Stashes are read from the local repository after the walk has been released.
                List<StashEntry2> stashes = GitBranchListing.listStashes(localRepo);
                for (StashEntry2 s : stashes) {
                    StashEntry entry = new StashEntry(s);
                    StashEntry existingEntry = stashIndex.get(entry.getStash().getDescription());
                    // A previous stash entry with the same description is reused only if its stash
                    // still compares equal.
                    if (existingEntry != null && isSameStash(entry, existingEntry)) {
                        stashEntries.add(existingEntry);
                    } else {
                        stashEntries.add(entry);
                    }
                }

                // an entry whose upstream is pending becomes pending as well
                for (CommitLogEntry entry : refResults) {
                    if (pendingEntries.contains(entry)) {
                        continue;
                    }

                    RefTarget upstream = entry.getParents();
                    // The upstream's entry is looked up through refIndex, so the entry built in
                    // this refresh is the one tested.
                    if (upstream == null || !pendingEntries.contains(refIndex.get(upstream.getRef()))) {
                        continue;
                    }

                    pendingEntries.add(entry);
                }
            } finally {
                // Always posts the initial result, even after an exception, so the view leaves its
                // loading state; branches is still empty at this point.
                com.miratra.core.gui.SwtThreads.runInSwtThread(new RefreshCompletion(
                        this, branches, refResults, repoConfig, stashEntries, extendedRefs, refs, gitFlowConfig
                ));
            }

            LOG.info(" ... obtaining tag messages and branch tracking state");
            // Slow per-branch tracking phase, run after the view already shows the basic list.
            for (CommitLogEntry branch : pendingEntries) {
                // checkState throws IllegalStateException for any other ref, which ends the
                // refresh.
                Preconditions.checkState(branch.getRef().isLocalOrRemoteBranch());

                // Checked once per branch before any work, so a cancel takes effect between
                // branches.
                Cancellation.throwIfCancelled(cancelToken);

                // When another party holds the repository lock, the repository is closed and
                // reopened before continuing.
                String lockOwner = RepositoryLocks.lockOwnerOf(repository.getValidRepository());
                if (lockOwner != null) {
                    LOG.info("Extended state evaluation paused by " + lockOwner);
                    // The old handle is closed first; the reopened one serves later iterations and
                    // is the one closed in the outer finally.
                    repository.close();
                    repository = repoSource.open(repoContext, 2);
                }

                // A null status means there is nothing to show, and the branch is skipped without
                // an update.
                final BranchTracking status = BranchTracking.forBranchWithUpstream(
                        branch.getRef(),
                        refs,
                        repository,
                        true,
                        false,
                        cancelToken
                );
                // Each computed status is pushed to the UI at once, so ahead/behind counts appear
                // one branch at a time.
                if (status != null) {
                    // Every update carries the same lists as the initial completion; only the
                    // branch and its status differ.
                    com.miratra.core.gui.SwtThreads.runInSwtThread(new TrackingStateUpdate(
                            this, branch, status, branches, repoConfig, stashEntries, extendedRefs, refs, gitFlowConfig
                    ));
                }
            }
        } finally {
            // Closes whichever repository is current, including one reopened during tracking, and
            // also runs on the early empty return.
            repository.close();
        }

        // Only reached when the loop finishes; a cancellation leaves these entries unexpanded so
        // the next refresh queues them again.
        for (CommitLogEntry entry : pendingEntries) {
            // Example: a branch unchanged at the next refresh has its entry object reused with
            // this flag set, so the ref loop does not queue it again.
            entry.setExpanded(true);
        }

        LOG.info("Done refreshing in " + (System.currentTimeMillis() - startTime) + "ms.");

        return null;
    }

    /**
     * Builds a fresh entry for a ref, but returns the cached one when its identity fields match,
     * keeping UI state attached to that object.
     */
    private CommitLogEntry createBranchEntry(RepositoryConfig2 repoConfig, LocalRepository2 repository, RefSnapshot refs,
                                             RefName currentBranch, RevWalk walk, RefTarget branch, CommitLogEntry existingEntry) throws ProcessException {
        RefName refName = branch.getRef();
        RevCommit commit;
        try {
            // parseCommit peels an annotated tag to its commit; a target that is not a commit
            // fails with an IOException.
            commit = walk.parseCommit(Shas.toObjectId(branch.getCommitId()));
        } catch (IOException e) {
            // Parse failures become ProcessException, which refresh reports to the user.
            throw new ProcessException(e);
        }

        CommitSummary commitInfo = repository.wrapCommit(commit);

        // A binding with no destination counts as no upstream, the same as no binding at all.
        RefPair upstream = repoConfig.findAnyBranch(refName);
        BranchWithCommit upstreamWithCommitInfo;
        if (upstream != null) {
            RefName upstreamName = upstream.getDestination();
            if (upstreamName != null) {
                upstreamWithCommitInfo = new BranchWithCommit(
                        repository.requireCommit(upstreamName),
                        upstreamName
                );
            } else {
                upstreamWithCommitInfo = null;
            }
        } else {
            upstreamWithCommitInfo = null;
        }

        RevisionInfo revisionInfo;
        // Revision info is only computed for HEAD, local and remote branches; tags and other refs
        // get null.
        if (refName.isHead() || refName.isBranch()) {
            revisionInfo = RevisionInfoFactory.forRepositoryChecked(branch.getRef(), refs);
        } else if (refName.isRemoteBranch()) {
            revisionInfo = RevisionInfoFactory.forRequest(refName, refs);
        } else {
            revisionInfo = null;
        }

        CommitLogEntry refEntry = new CommitLogEntry(
                branch,
                commitInfo,
                upstreamWithCommitInfo,
                revisionInfo,
                ObjectUtil.equal(currentBranch, branch.getRef())
        );

        // On a match the cached object is returned and the new one dropped, so the cached entry
        // keeps its tag, tracking and expanded state.
        if (isSameBranch(refEntry, existingEntry)) {
            return existingEntry;
        } else {
            // A changed entry still inherits stash, ahead/behind, tag and annotation from its
            // predecessor until those are recomputed.
            if (existingEntry != null) {
                refEntry.setStash(existingEntry.getStash());
                refEntry.setAheadBehind(
                        existingEntry.getAhead(),
                        existingEntry.getBehind()
                );
                refEntry.setTag(
                        existingEntry.getTag(),
                        existingEntry.getTagMessage()
                );
                refEntry.setAnnotation(existingEntry.getAnnotation());
            }
            // The expanded flag is not copied from the predecessor, so the ref loop decides from
            // the new entry's own flag whether to queue it.
            return refEntry;
        }
    }

    /**
     * True when both are null or both hold equal stashes.
     */
    private static boolean isSameStash(StashEntry s1, StashEntry s2) {
        if (ObjectUtil.compareNullable(s1, s2) != 0) {
            return false;
        }
        if (s1 != null && s2 != null) {
            // Once both are known non-null, equality rests on the wrapped stashes alone, not on
            // the entry objects.
            if (!ObjectUtil.equal(s1.getStash(), s2.getStash())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two entries match only when commit id, ref, upstream, head flag and SVN location all agree;
     * two nulls also match.
     */
    private static boolean isSameBranch(CommitLogEntry e1, CommitLogEntry e2) {
        if (ObjectUtil.compareNullable(e1, e2) != 0) {
            return false;
        }
        if (e1 != null && e2 != null) {
            if (!ObjectUtil.equal(e1.getCommit().getCommitId(), e2.getCommit().getCommitId())) {
                return false;
            }
            if (!ObjectUtil.equal(e1.getCommit().getRef(), e2.getCommit()
                    .getRef())) {
                return false;
            }
            if (!ObjectUtil.equal(e1.getParents(), e2.getParents())) {
                return false;
            }
            // A change of the head flag, as after a checkout, makes both the old and the new
            // current branch count as changed.
            if (e1.isEnabled() != e2.isEnabled()) {
                return false;
            }
            return RevisionInfo.equalTo(e1.getSvnLocation(), e2.getSvnLocation());
        }
        return true;
    }
}
