/*
 * Works out how a local branch relates to its upstream by walking commit history. Static factories
 * pick the upstream from the repository's branch configuration and decide between two builders.
 * buildForRefs handles an upstream that is a local branch and gives a plain BranchTracking with
 * the local-only and upstream-only first-parent chains. buildTracking handles a remote or missing
 * upstream and gives a BranchTrackingResult, which also carries a commit prefix and, for git-flow
 * feature and hotfix branches, the commits walked from their base branch. isPushable is a lighter
 * check that only asks whether the current branch and its upstream share history.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchTracking {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.tracking");
    /**
     * Read once when the class is initialised and false unless configured. While false,
     * collectCommits drops refs that belong to remotes marked as mirrors.
     */
    private static final boolean includeMirrorRemotes = ConfigReader.readBoolean("pushableCommits.includeMirrorRemotes", false);
    @NotNull
    private final RefName localRef;
    /**
     * Nullable: buildTracking stores null here when the branch has no upstream.
     */
    private final RefName remoteRef;
    @NotNull
    private final RevisionId headCommit;
    /**
     * Stored exactly as passed to the constructor. The getters hand out read-only views of these
     * lists, not copies.
     */
    @NotNull
    private final List localCommits;
    @NotNull
    private final List remoteCommits;

    /**
     * A detached or unnamed HEAD, where getCurrentBranch gives null, is tracked as RefName.head.
     * Local-branch upstreams are refused (false), and branches without an upstream are allowed
     * (true).
     */
    public static BranchTracking forCurrentBranch(@NotNull LocalRepository repo, @NotNull CancelToken cancelToken) throws ProcessException {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            RefName currentBranch = repo.getValidRepository().getCurrentBranch();
            if (currentBranch == null) {
                currentBranch = RefName.head;
            }
            return forBranch(currentBranch, repo, false, true, cancelToken);
        }
    }

    public static BranchTracking forBranch(@NotNull RefName branch, @NotNull LocalRepository repo, boolean isBareOrAllowLocale, boolean isBareRepoOrAllowRemote, @NotNull CancelToken cancelToken) throws ProcessException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Loads the repository configuration fresh on every call, so callers that already hold
            // one should use forBranchWithUpstream.
            return forBranchWithUpstream(branch, RepositoryConfig2.load(repo.getValidRepository(), repo.getPathProvider()), repo, isBareOrAllowLocale, isBareRepoOrAllowRemote, cancelToken);
        }
    }

    /**
     * Returns null instead of throwing for every case it declines. The fourth flag decides whether
     * a local-branch upstream is followed, and the fifth decides whether a branch with no upstream
     * is tracked at all.
     */
    public static BranchTracking forBranchWithUpstream(@NotNull RefName branch, @NotNull RepositoryConfig2 config, @NotNull LocalRepository repo, boolean isUpStreamDestionationOrAllowLocalMerge, boolean isBareRepoOrAllowRemote, @NotNull CancelToken token) throws ProcessException {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            RefPair findAnyBranch = config.findAnyBranch(branch);
            // No branch entry in the configuration. Tracking without an upstream is still allowed,
            // except for HEAD in a repository that is not bare.
            if (findAnyBranch == null) {
                if (!isBareRepoOrAllowRemote) {
                    return null;
                }
                if (!branch.isHead() || repo.getRepository().isBare()) {
                    return buildTracking(branch, config, repo, null, token);
                }
                return null;
            }
            RefName destination = findAnyBranch.getDestination();
            if (destination == null) {
                if (isBareRepoOrAllowRemote) {
                    return buildTracking(branch, config, repo, null, token);
                }
                return null;
            } else if (destination.isBranch()) {
                if (!isUpStreamDestionationOrAllowLocalMerge) {
                    return null;
                }
                return buildForRefs(branch, destination, repo, token);
            } else {
                return buildTracking(branch, config, repo, destination, token);
            }
        }
    }

    /**
     * A commit counts only when it has metadata that parses and its revision is zero or more. For
     * example, revision 0 gives true and revision -1 gives false. Missing metadata or a
     * ConfigFormatException gives false.
     */
    public static boolean isValidRevision(@NotNull CommitSummary commitInfo) {
        String metaData;
        if (commitInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if ((metaData = commitInfo.getMetaData()) == null) {
            return false;
        } else {
            try {
                return MetadataFormat.INSTANCE.parse(metaData).getRevision() >= 0;
            } catch (ConfigFormatException unused) {
                return false;
            }
        }
    }

    /**
     * Returns null when either the local branch or the given remote branch does not resolve to a
     * commit. remoteBranch may be null, and then localCommits and remoteCommits come back empty,
     * because the walker receives null in place of those two lists.
     */
    public static BranchTrackingResult buildTracking(@NotNull RefName localBranch, @NotNull RepositoryConfig2 config, @NotNull LocalRepository repo, RefName remoteBranch, @NotNull CancelToken token) throws ProcessException {
        if (localBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            LocalRepository2 repository = repo.getValidRepository();
            // Collected before any commit is resolved, because these ref tips become the other
            // side of the walk below.
            List refTargets = collectCommits(config, repository);
            RevisionId headCommit = repository.resolveRevision(localBranch);
            if (headCommit == null) {
                return null;
            }
            MergeBaseWalker mergeBaseWalker = new MergeBaseWalker(repository);
            mergeBaseWalker.addGreen(headCommit);
            String remoteName = null;
            // remoteName stays null when the remote branch carries no remote. Each ref's remote
            // name, or null when it has none, is then compared against that null.
            if (remoteBranch != null) {
                RemoteName remote = remoteBranch.getRemote();
                if (remote != null) {
                    remoteName = remote.getName();
                }
                RevisionId remoteCommit = repository.resolveRevision(remoteBranch);
                if (remoteCommit == null) {
                    return null;
                }
                mergeBaseWalker.addRed(remoteCommit);
            }
            Iterator it = refTargets.iterator();
            while (it.hasNext()) {
                RefTarget refTarget = (RefTarget) it.next();
                // With no upstream, every collected ref tip is marked red. With an upstream, refs
                // of the same remote other than the upstream itself are marked orange, and the
                // upstream is already red.
                if (remoteBranch == null) {
                    mergeBaseWalker.addRed(refTarget.getCommitId());
                } else {
                    RemoteName refRemote = refTarget.getRef().getRemote();
                    if (ObjectUtil.equal(remoteName, refRemote == null ? null : refRemote.getName()) && !ObjectUtil.equal(remoteBranch, refTarget.getRef())) {
                        mergeBaseWalker.addOrange(refTarget.getCommitId());
                    }
                }
            }
            ArrayList localIds = new ArrayList();
            ArrayList remoteIds = new ArrayList();
            ArrayList mergeableIds = new ArrayList();
            // mergeableIds is always passed. The remote and local lists are passed only when there
            // is an upstream, and in the order remote first, then local. walk returns a count that
            // is used only in the debug message.
            int walk = mergeBaseWalker.walk(mergeableIds, remoteBranch != null ? remoteIds : null, remoteBranch != null ? localIds : null, token);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Evaluation of tracking state for " + localBranch + " tracking " + remoteBranch + " of " + repository.getLocation() + " took " + walk + " log entries.");
            }
            ArrayList prefixCommits = new ArrayList();
            // Example: walked ids A(no revision), B(valid revision), C(none), D(none) leave
            // prefixCommits = [C, D], because B clears everything before it.
            Iterator idIt = mergeableIds.iterator();
            while (idIt.hasNext()) {
                CommitSummary commit = repository.getCommit((RevisionId) idIt.next());
                // only the commits after the last one carrying a valid revision remain
                if (isValidRevision(commit)) {
                    prefixCommits.clear();
                } else {
                    prefixCommits.add(commit);
                }
            }
            // Reduced to first-parent chains, so ids off the first-parent line of the first id are
            // dropped.
            List localCommits = collectChain(localIds, repository);
            List remoteCommits = collectChain(remoteIds, repository);
            List allCommits = null;
            List commitPrefix = prefixCommits;
            // Only git-flow feature and hotfix branches can give a non-null pair. In that case the
            // prefix is swapped for the matching CommitSummary objects from the base walk, and
            // allCommits becomes that whole walk.
            Pair matchingCommits = findMatchingCommits(localBranch, prefixCommits, repository, repo.getPathProvider(), token);
            if (matchingCommits != null) {
                commitPrefix = (List) matchingCommits.getFirst();
                allCommits = (List) matchingCommits.getSecond();
            }
            // Trims the prefix to the leading run it shares with allCommits. For example, a prefix
            // of [X, Y, Z] against [X, Y, W, V] becomes [X, Y]. That guarantees the
            // BranchTrackingResult constructor's starts-with check passes.
            if (allCommits != null) {
                ArrayList sharedPrefix = new ArrayList();
                for (int i = 0; i < Math.min(commitPrefix.size(), allCommits.size()) && ObjectUtil.equal(commitPrefix.get(i), allCommits.get(i)); i++) {
                    sharedPrefix.add(commitPrefix.get(i));
                }
                commitPrefix = sharedPrefix;
            }
            return new BranchTrackingResult(localBranch, remoteBranch, headCommit, localCommits, remoteCommits, commitPrefix, allCommits);
        }
    }

    /**
     * GitBranchListing.collectRefs is called with both filters null. Refs without a remote are
     * always kept, as are refs whose remote has no entry in config.
     */
    public static List collectCommits(RepositoryConfig2 config, LocalRepository2 repo) throws ProcessException {
        ArrayList refTargets = new ArrayList();
        GitBranchListing.collectRefs(null, null, refTargets, repo.getRepository());
        if (!includeMirrorRemotes) {
            Iterator it = refTargets.iterator();
            while (it.hasNext()) {
                RemoteName remote = ((RefTarget) it.next()).getRef().getRemote();
                if (remote != null) {
                    RemoteEntry3 remoteEntry = config.findRemote(remote);
                    if (remoteEntry != null && remoteEntry.isMirror()) {
                        it.remove();
                    }
                }
            }
        }
        return refTargets;
    }

    /**
     * Three results: null when there is no current branch. False when the branch has no configured
     * upstream, or when either side does not resolve. Otherwise, whether the upstream (green) and
     * the local commit (red) have a common commit.
     */
    public static Boolean isPushable(@NotNull LocalRepository repo, @NotNull CancelToken cancelToken) throws ProcessException {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            LocalRepository2 repository = repo.getValidRepository();
            RefName currentBranch = repository.getCurrentBranch();
            if (currentBranch == null) {
                return null;
            }
            RefPair branchPair = RepositoryConfig2.load(repository, repo.getPathProvider()).findAnyBranch(currentBranch);
            if (branchPair == null) {
                return false;
            }
            RefName destination = branchPair.getDestination();
            if (destination == null) {
                return false;
            }
            RevisionId localCommit = repository.resolveRevision(currentBranch);
            RevisionId upstreamCommit = repository.resolveRevision(destination);
            if (localCommit == null || upstreamCommit == null) {
                return false;
            }
            MergeBaseWalker mergeBaseWalker = new MergeBaseWalker(repository);
            mergeBaseWalker.addGreen(upstreamCommit);
            mergeBaseWalker.addRed(localCommit);
            return Boolean.valueOf(mergeBaseWalker.hasCommonCommit(cancelToken));
        }
    }

    /**
     * Protected: instances come from buildForRefs or through the BranchTrackingResult subclass.
     * Each non-null check names the position of the argument it rejects.
     */
    protected BranchTracking(@NotNull RefName localRef, RefName remoteRef, @NotNull RevisionId headCommit, @NotNull List localCommits, @NotNull List remoteCommits) {
        if (localRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (headCommit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (localCommits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (remoteCommits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.localRef = localRef;
            this.remoteRef = remoteRef;
            this.headCommit = headCommit;
            this.localCommits = localCommits;
            this.remoteCommits = remoteCommits;
        }
    }

    /**
     * Returns null for a plain BranchTracking, which is what buildForRefs produces.
     * BranchTrackingResult overrides it to return itself, so callers can test for the richer
     * result without a cast.
     */
    public BranchTrackingResult getTrackingResult() {
        return null;
    }

    @NotNull
    public RefName getLocalRef() {
        RefName refName = this.localRef;
        if (refName != null) {
            return refName;
        }
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }

    public RefName getRemoteRef() {
        return this.remoteRef;
    }

    @NotNull
    public final List getLocalCommits() {
        // A read-only view: changes the constructor's caller makes to the passed list still show
        // through it.
        List unmodifiableList = Collections.unmodifiableList(this.localCommits);
        if (unmodifiableList != null) {
            return unmodifiableList;
        }
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }

    @NotNull
    public List getRemoteCommits() {
        List unmodifiableList = Collections.unmodifiableList(this.remoteCommits);
        if (unmodifiableList != null) {
            return unmodifiableList;
        }
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }

    /**
     * Gives a pair of the prefix list mapped onto walked commits and the full walk from the local
     * ref, stopping at its base commits. Returns null when git-flow is not configured, when
     * localRef is neither a feature nor a hotfix branch, when the fallback remote base does not
     * resolve, or when any commit in list is missing from the walk.
     */
    @Nullable
    private static Pair findMatchingCommits(@NotNull RefName localRef, @NotNull List list, @NotNull LocalRepository2 repo, @NotNull RepoConfig config, @NotNull CancelToken token) throws ProcessException {
        RefName baseBranch;
        RevisionId remoteBaseCommit;
        if (localRef == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            GitFlowConfig gitFlow = GitFlowConfig.load(repo, config);
            if (gitFlow == null) {
                return null;
            }
            // Feature branches are measured against the develop branch, and hotfix branches
            // against the master branch.
            if (gitFlow.isFeature(localRef)) {
                baseBranch = gitFlow.getDevelopBranch();
            } else if (!gitFlow.isHotfix(localRef)) {
                return null;
            } else {
                baseBranch = gitFlow.getMasterBranch();
            }
            // A set, so the local base and its upstream pointing at the same commit adds only one
            // red start.
            HashSet baseCommits = new HashSet();
            RevisionId baseCommit = repo.resolveRevision(baseBranch);
            if (baseCommit != null) {
                baseCommits.add(baseCommit);
            }
            RepositoryConfig2 repoConfig = RepositoryConfig2.load(repo, config);
            RefPair basePair = repoConfig.findAnyBranch(baseBranch);
            // When the base branch has a configuration entry, its upstream tip is added if it
            // resolves. Without an entry, the remote found by GitFlowConfig.findGitFlowBranch
            // supplies the base instead, and a base that does not resolve there aborts with null.
            if (basePair != null) {
                RefName destination = basePair.getDestination();
                if (destination != null) {
                    RevisionId upstreamCommit = repo.resolveRevision(destination);
                    if (upstreamCommit != null) {
                        baseCommits.add(upstreamCommit);
                    }
                }
            } else {
                RemoteIdentity2 gitFlowRemote = GitFlowConfig.findGitFlowBranch(repoConfig, gitFlow, repo);
                if (gitFlowRemote != null) {
                    if (gitFlow.isFeature(localRef)) {
                        remoteBaseCommit = repo.resolveRevision(RefName.remote(gitFlowRemote.getName(), gitFlow.getDevelopName()));
                    } else if (!gitFlow.isHotfix(localRef)) {
                        return null;
                    } else {
                        remoteBaseCommit = repo.resolveRevision(RefName.remote(gitFlowRemote.getName(), gitFlow.getMasterName()));
                    }
                    if (remoteBaseCommit == null) {
                        return null;
                    }
                    baseCommits.add(remoteBaseCommit);
                }
            }
            MergeBaseWalker mergeBaseWalker = new MergeBaseWalker(repo);
            Iterator it = baseCommits.iterator();
            while (it.hasNext()) {
                mergeBaseWalker.addRed((RevisionId) it.next());
            }
            // requireCommit is used here rather than resolveRevision, so a local ref with no
            // commit is not turned into a null return.
            mergeBaseWalker.addGreen(repo.requireCommit(localRef));
            ArrayList walkedIds = new ArrayList();
            mergeBaseWalker.walk(walkedIds, null, null, token);
            ArrayList walkedCommits = new ArrayList();
            Iterator idIt = walkedIds.iterator();
            while (idIt.hasNext()) {
                walkedCommits.add(repo.getCommit((RevisionId) idIt.next()));
            }
            Map indexById = CommitSummary.indexById(walkedCommits);
            // Every id in list must appear among the walked commits. Otherwise the mapping below
            // would have nothing to map to, and the method gives up with null.
            if (!indexById.keySet().containsAll(new HashSet(CommitSummary.indexById(list).keySet()))) {
                return null;
            }
            ArrayList mappedCommits = new ArrayList();
            Iterator commitIt = list.iterator();
            while (commitIt.hasNext()) {
                // Replaces each prefix commit with the instance from the walk, found by id, so
                // that the later equality check in buildTracking compares like with like.
                mappedCommits.add(Preconditions.checkNotNull(indexById.get(((CommitSummary) commitIt.next()).getId())));
            }
            return new Pair(mappedCommits, walkedCommits);
        }
    }

    /**
     * Both refs must resolve, or the result is null. The local walk output goes first and the
     * upstream output second, with no third list. headCommit is the local branch tip.
     */
    private static BranchTracking buildForRefs(@NotNull RefName localBranch, @NotNull RefName upstreamBranch, @NotNull LocalRepository repo, @NotNull CancelToken token) throws ProcessException {
        if (localBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (upstreamBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            LocalRepository2 repository = repo.getValidRepository();
            RevisionId localCommit = repository.resolveRevision(localBranch);
            RevisionId upstreamCommit = repository.resolveRevision(upstreamBranch);
            if (localCommit == null || upstreamCommit == null) {
                return null;
            }
            MergeBaseWalker mergeBaseWalker = new MergeBaseWalker(repository);
            mergeBaseWalker.addGreen(repository.requireCommit(localBranch));
            mergeBaseWalker.addRed(repository.requireCommit(upstreamBranch));
            ArrayList localIds = new ArrayList();
            ArrayList remoteIds = new ArrayList();
            int walk = mergeBaseWalker.walk(localIds, remoteIds, null, token);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Evaluation of tracking state for " + localBranch + " tracking " + upstreamBranch + " of " + repo.getValidRepository().getLocation() + " took " + walk + " commits.");
            }
            return new BranchTracking(localBranch, upstreamBranch, localCommit, collectChain(localIds, repository), collectChain(remoteIds, repository));
        }
    }

    /**
     * Follows first parents from list's first id while each id is still in the set, stopping at a
     * root or at the first id outside it. For example, ids [C, B, M, A], where C→B→A is the
     * first-parent line and M is a side commit, give [C, B, A]. An empty list gives an immutable
     * empty list.
     */
    private static List collectChain(@NotNull List list, @NotNull LocalRepository2 repository) throws ProcessException {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            HashSet idSet = new HashSet(list);
            if (idSet.isEmpty()) {
                return Collections.emptyList();
            }
            ArrayList chain = new ArrayList();
            for (RevisionId commitId = (RevisionId) list.get(0); commitId != null && idSet.contains(commitId); commitId = getFirstParent(commitId, repository)) {
                chain.add(commitId);
            }
            return chain;
        }
    }

    /**
     * null for a root commit, which ends the chain in collectChain.
     */
    private static RevisionId getFirstParent(RevisionId commitId, LocalRepository2 repository) throws ProcessException {
        List parents = repository.getCommit(commitId).getParents();
        if (parents.size() > 0) {
            return (RevisionId) parents.get(0);
        }
        return null;
    }
}
