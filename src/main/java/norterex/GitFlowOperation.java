/*
 * Runs the git-flow branch workflows on a GitFlowHost: feature, hotfix, release and support
 * branches, with names built from the prefixes in a GitFlowConfig. Each operation validates first:
 * the name is unused, the tag is unused, the working tree is clean, or the branch has the right
 * prefix. It then optionally syncs the involved branches with a remote, runs checkDivergence,
 * checks out the target and merges or finishes through the host, then pushes or deletes remote
 * refs. A feature finish that hits conflicts writes the develop name to .gitflow/MERGE_BASE inside
 * the repository directory, and the next finish call reads that file to resume. The stash-aware
 * merge path hands its last step to RebaseCallback, which calls back into the private merge
 * routine.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps typed references to the config and host next to the superclass copies; the host field is
 * package-visible so RebaseCallback can pass it back into the merge step.
 */
class GitFlowOperation extends FlowOperations {
    @NotNull
    private final GitFlowConfig flowConfig;
    @NotNull
    final GitFlowHost git;

    /**
     * Builds one refspec from the local branch's full name to the full branch name taken from the
     * remote ref's branch part, so origin/feature/x as remoteBranch targets the remote's feature/x
     * branch.
     */
    protected static List buildRefSpecs(RefName branch, RefName remoteBranch) throws ProcessException {
        // The second argument must be a remote ref, because its branch part is read to name the
        // destination on the remote.
        Preconditions.checkArgument(remoteBranch.isRemoteBranch());
        return Collections.singletonList(CgRefSpec.of(branch.getFullName(), RefName.branch(remoteBranch.getBranchName()).getFullName(), false));
    }

    protected static String getConflictMessage() {
        return "Resolve these conflicts (using Query|Conflict Solver), commit the resolution and invoke Finish again.";
    }

    /**
     * Both arguments go to the superclass as well, so inherited helpers such as checkoutBranch,
     * resolveRemote and checkDivergence work on the same config and host.
     */
    protected GitFlowOperation(@NotNull GitFlowConfig config, @NotNull GitFlowHost git) {
        super(config, git);

        this.flowConfig = config;
        this.git = git;
    }

    @Override
    protected RefName createBranch(@NotNull String name, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // The feature prefix is prepended to the given name, so a prefix of feature/ and the name
        // login give feature/login; checkNewBranch throws if that local branch already exists.
        RefName branch = checkNewBranch(RefName.branch(this.flowConfig.getFeaturePrefix() + name));

        // The new branch is based on develop before it is checked out; unlike the other start
        // operations, there is no clean-tree check and no remote sync here.
        this.git.rebaseOnto(branch, this.flowConfig.getDevelopBranch(), false, listener);

        this.checkoutBranch(branch, listener);

        return branch;
    }

    @Override
    protected void finishBranch(@NotNull RefName branch, @Nullable String message, @NotNull FinishStrategy strategy, boolean checkoutBranch, boolean deleteRemote, @NotNull PairMatcher matcher, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // A squash finish needs a message, because the squash commit is made with it further down.
        Preconditions.checkArgument(strategy != FinishStrategy.SQUASH || message != null);

        this.checkFeatureBranch(branch);

        // An unreadable merge-base file is logged and removed, so a broken marker makes this call
        // run as a fresh finish instead of failing.
        String mergeBase = null;
        try {
            mergeBase = this.readMergeBase();
        } catch (ProcessException e) {
            log.warn(e.getMessage(), e);
            this.clearMergeBase();
        }

        LocalRepository2 repo = this.git.getReader();
        // A non-null merge base means an earlier finish stopped on conflicts, so this call resumes
        // that finish instead of merging again.
        if (mergeBase != null) {
            GitIndex index = repo.getIndex(true);
            // While the index still has conflicts, the call fails and the marker file stays, so
            // the next call takes this resume path again.
            if (index != null && index.hasConflicts()) {
                throw new FlowException("Merge conflicts are not yet resolved.", getConflictMessage());
            }

            // If the feature already counts as merged into the branch named in the marker, only
            // the marker removal and cleanup remain.
            if (this.isMerged(branch, RefName.branch(mergeBase))) {
                this.clearMergeBase();
                this.cleanupBranches(branch, checkoutBranch, deleteRemote, listener);
                return;
            }

            // Otherwise the stale marker is dropped and the full finish below runs.
            this.clearMergeBase();
        }

        this.checkCleanWorkingTree();

        RefName develop = this.flowConfig.getDevelopBranch();
        RemoteIdentity2 remote = this.resolveRemote(develop);
        // Remote syncing of the feature and develop happens only when the remote feature branch is
        // to be deleted.
        if (deleteRemote) {
            this.syncWithRemote(branch, remote, listener);
            this.syncWithRemote(develop, remote, listener);
        }

        // Both branches pass checkDivergence before develop is checked out, so the host calls
        // below act with develop as the current branch.
        this.checkDivergence(branch, false, matcher, listener);
        this.checkDivergence(develop, false, matcher, listener);
        this.checkoutBranch(develop, listener);

        try {
            if (strategy == FinishStrategy.REBASE) {
                this.git.mergeBranches(branch, develop, listener, Flags.NONE, CancelToken.NONE);
                this.git.tagRef(develop, repo.requireHead(), null, listener);
                this.git.createTag(RefName.head, develop, null, listener);
            } else {
                // For merge and squash the host's finishBranch gets the strategy as flags, and
                // HEAD is recorded first so a no-op merge can be detected afterwards.
                boolean squash = strategy == FinishStrategy.SQUASH;
                RevisionId head = repo.requireHead();
                this.git.finishBranch(branch, !squash, false, squash, message, listener);
                if (squash && !this.git.hasUncommittedChanges()) {
                    this.git.runWithArgs(message, null, listener, Flags.NONE);
                }

                // An unchanged HEAD means nothing new was brought into develop, so the user is
                // told that no commit was made.
                if (ObjectUtil.equal(head, repo.requireHead())) {
                    listener.onStdout("Feature is already merged, no commit has been created.");
                    listener.finish();
                }
            }
        } catch (ProcessException e) {
            // Any failure of the merge step leaves the develop name in the marker file and is
            // reported as a conflict; readMergeBase picks it up on the next finish call.
            this.writeMergeBase(this.flowConfig.getDevelopName());
            throw new FlowException("There were merge conflicts.", getConflictMessage());
        }

        // Cleanup runs only after a merge without errors, or from the resume path above.
        this.cleanupBranches(branch, checkoutBranch, deleteRemote, listener);
    }

    @Override
    protected void mergeBranch(@NotNull RefName branch, boolean syncRemote, boolean checkoutBranch, @NotNull PairMatcher matcher, StashOptionsOwner stashOptions, @NotNull ExecutionContext context, @NotNull OutputListener listener, ActionContext actionContext) throws ProcessException {
        // The prefix check and the checkout of the feature come before any syncing, so divergence
        // is checked with the feature as the current branch.
        this.checkFeatureBranch(branch);
        this.checkoutBranch(branch, listener);

        RefName develop = this.flowConfig.getDevelopBranch();
        RemoteIdentity2 remote = this.resolveRemote(develop);
        if (syncRemote) {
            this.syncWithRemote(branch, remote, listener);
            this.syncWithRemote(develop, remote, listener);
        }

        // Develop is checked before the feature, and both calls pass true, unlike the finish
        // paths.
        this.checkDivergence(develop, true, matcher, listener);
        this.checkDivergence(branch, true, matcher, listener);

        // Only when both stash options and an action context are given does the merge run through
        // the host's runAction with a RebaseCallback; otherwise the same merge step is called
        // directly.
        if (stashOptions != null && actionContext != null) {
            this.git.runAction(new RebaseCallback(this, branch, checkoutBranch), "Rebase", listener, Flags.NONE, stashOptions, actionContext);
        } else {
            this.mergeFinishedBranch(branch, checkoutBranch, this.git, listener);
        }
    }

    @Override
    protected RefName startBranch(@NotNull String name, boolean syncRemote, @NotNull PairMatcher matcher, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        this.checkCleanWorkingTree();

        // The hotfix branch and the version tag share the given name, so the name 1.2.1 needs both
        // the hotfix branch and the version tag built from 1.2.1 to be free.
        RefName branch = this.checkNewBranch(RefName.branch(this.flowConfig.getHotfixPrefix() + name));
        this.checkTagNotExists(RefName.tag(this.flowConfig.getVersionTagPrefix() + name));
        RefName master = this.flowConfig.getMasterBranch();
        RemoteIdentity2 remote = this.resolveRemote(master);
        if (syncRemote) {
            this.syncWithRemote(master, remote, listener);
        }

        this.checkDivergence(master, false, matcher, listener);
        // Hotfixes are based on master, not develop.
        this.git.rebaseOnto(branch, master, false, listener);
        this.checkoutBranch(branch, listener);

        return branch;
    }

    @Override
    protected void completeBranch(@NotNull RefName branch, boolean syncRemote, boolean defaultTarget, @Nullable RefName target, boolean checkoutAfter, boolean pushAfter, boolean keepBranch, @Nullable String message, @NotNull PairMatcher matcher, @NotNull RefPredicate predicate, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // Only a branch with the hotfix prefix is accepted, and it must be clean and checked out
        // before anything else runs.
        this.checkHotfixBranch(branch);
        this.checkCleanWorkingTree();
        this.checkoutBranch(branch, listener);
        // Without an explicit target, defaultTarget derives one from the hotfix branch through
        // toRemoteRef.
        if (defaultTarget && target == null) {
            target = FlowOperations.toRemoteRef(branch, this.flowConfig);
        }

        RefName master = this.flowConfig.getMasterBranch();
        RefName develop = this.flowConfig.getDevelopBranch();
        // The remote is resolved from master and develop together, because both may be pushed at
        // the end.
        RemoteIdentity2 remote = this.resolveRemote(master, develop);
        if (syncRemote) {
            this.syncWithRemote(branch, remote, listener);
            this.syncWithRemote(master, remote, listener);
            // Develop is synced only when keepBranch is set, since only then is the hotfix merged
            // into develop below.
            if (keepBranch) {
                this.syncWithRemote(develop, remote, listener);
            }

            this.pushRefs(remote, listener);
        }

        // If the target already exists as a tag, the predicate decides whether to keep it; a null
        // answer cancels the whole operation.
        RefName filteredTarget = this.filterBranch(target, predicate);
        this.checkDivergence(branch, false, matcher, listener);
        this.checkDivergence(master, false, matcher, listener);
        if (keepBranch) {
            this.checkDivergence(develop, false, matcher, listener);
        }

        // The hotfix is merged into master only when isMerged reports false, so repeating the call
        // adds no second merge.
        if (!this.isMerged(branch, master)) {
            this.checkoutBranch(master, listener);
            this.git.finishBranch(branch, true, false, false, message, listener);
        }

        // Creates the target branch from the hotfix branch with the message; this is skipped when
        // filtering dropped the target.
        this.updateRemoteRef(filteredTarget, branch, message, listener);
        // With keepBranch the hotfix also goes into develop and develop stays checked out;
        // otherwise master is left checked out.
        if (keepBranch) {
            this.checkoutBranch(develop, listener);
            if (!this.isMerged(branch, develop)) {
                this.git.finishBranch(branch, true, false, false, message, listener);
            }
        } else {
            this.checkoutBranch(master, listener);
        }

        if (checkoutAfter) {
            this.git.checkout(branch, listener);
        }

        // Master is pushed first, then develop when it was updated, then the target as a tag; each
        // push is skipped when no remote was resolved.
        if (pushAfter) {
            this.pushBranch(master, remote, listener);
            if (keepBranch) {
                this.pushBranch(develop, remote, listener);
            }

            if (filteredTarget != null) {
                this.pushTag(filteredTarget, remote, listener);
            }
        }
    }

    @Override
    public void execute(@NotNull OutputListener listener) throws ProcessException {
        // The config is saved before any branch is created.
        GitFlowConfig.save(this.flowConfig, this.git.getReader(), this.git.getWriter());
        List localBranches = new ArrayList();
        List remoteBranches = new ArrayList();
        GitBranchListing.collectRefs(null, localBranches, remoteBranches, this.git.getReader().getRepository());
        RepositoryConfig2 repoConfig = RepositoryConfig2.load(this.git.getReader(), this.git.getWriter());
        RemoteEntry3 origin = repoConfig.getOriginRemote();
        // The origin remote is tried first; a remote counts only if it has both the develop and
        // the master branch.
        Pair pair = origin != null ? GitFlowOperation.findRemoteBranchPair(this.flowConfig, origin, remoteBranches) : null;
        if (pair == null) {
            // Falls back to the other configured remotes in order and stops at the first one that
            // has both branches.
            Iterator remoteIterator = repoConfig.getRemotes().iterator();

            while(remoteIterator.hasNext()) {
                RemoteEntry3 remote = (RemoteEntry3)remoteIterator.next();
                pair = GitFlowOperation.findRemoteBranchPair(this.flowConfig, remote, remoteBranches);
                if (pair != null) {
                    break;
                }
            }
        }

        // With no matching remote, both remote refs are null and the local branches get no remote
        // merge.
        RefName remoteDevelop = pair != null ? (RefName)pair.getFirst() : null;
        RefName remoteMaster = pair != null ? (RefName)pair.getSecond() : null;
        // Local branches that already exist are left untouched; only a missing develop or master
        // is set up.
        Set localBranchNames = new HashSet(BranchWithCommit.toBranchNames(localBranches));
        RefName develop = this.flowConfig.getDevelopBranch();
        if (!localBranchNames.contains(develop)) {
            // remoteDevelop may be null here; the merge only happens when a remote develop
            // exists.
            this.git.rebaseOnto(develop, remoteDevelop, false, listener);
            if (remoteDevelop != null) {
                this.git.mergeRefs(develop, remoteDevelop, listener);
            }
        }

        // Master is handled only for a complete config, and a null master is skipped as well.
        if (!this.flowConfig.isIncomplete()) {
            RefName master = this.flowConfig.getMasterBranch();
            if (master != null && !localBranchNames.contains(master)) {
                this.git.rebaseOnto(master, remoteMaster, false, listener);
                if (remoteMaster != null) {
                    this.git.mergeRefs(master, remoteMaster, listener);
                }
            }
        }
    }

    @Override
    protected RefName startTrackingBranch(@NotNull String name, boolean syncRemote, @NotNull PairMatcher matcher, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // The clean-tree check comes first, so a dirty tree fails before any name is checked.
        this.checkCleanWorkingTree();

        // Release branches use the release prefix and the same version-tag check as hotfixes, and
        // they are based on develop.
        RefName branch = this.checkNewBranch(RefName.branch(this.flowConfig.getReleasePrefix() + name));
        this.checkTagNotExists(RefName.tag(this.flowConfig.getVersionTagPrefix() + name));
        RefName develop = this.flowConfig.getDevelopBranch();
        RemoteIdentity2 remote = this.resolveRemote(develop);
        if (syncRemote) {
            this.syncWithRemote(develop, remote, listener);
        }

        this.checkDivergence(develop, false, matcher, listener);
        this.git.rebaseOnto(branch, develop, false, listener);
        this.checkoutBranch(branch, listener);

        return branch;
    }

    @Override
    protected RefName createRemoteBranch(@NotNull String name, boolean syncRemote, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // The sync comes before the name check here, so master is updated even if the support
        // branch name turns out to be taken.
        this.checkCleanWorkingTree();

        RefName master = this.flowConfig.getMasterBranch();
        RemoteIdentity2 remote = this.resolveRemote(master);
        if (syncRemote) {
            this.syncWithRemote(master, remote, listener);
        }

        RefName branch = this.checkNewBranch(RefName.branch(this.flowConfig.getSupportPrefix() + name));
        // Support branches are based on master.
        this.git.rebaseOnto(branch, master, false, listener);
        this.checkoutBranch(branch, listener);

        return branch;
    }

    @Override
    protected void completeBranchSimple(@NotNull RefName branch, boolean syncRemote, boolean defaultTarget, @Nullable RefName target, boolean checkoutAfter, boolean pushAfter, @Nullable String message, @NotNull PairMatcher matcher, @NotNull RefPredicate predicate, @NotNull ExecutionContext context, @NotNull OutputListener listener) throws ProcessException {
        // Accepts only release-prefixed branches; unlike completeBranch, develop is always synced,
        // checked and merged.
        this.checkReleaseBranch(branch);
        this.checkCleanWorkingTree();
        this.checkoutBranch(branch, listener);
        if (defaultTarget && target == null) {
            // The default target comes from toLocalRef, where the hotfix path uses toRemoteRef.
            target = FlowOperations.toLocalRef(branch, this.flowConfig);
        }

        RefName master = this.flowConfig.getMasterBranch();
        RefName develop = this.flowConfig.getDevelopBranch();
        RemoteIdentity2 remote = this.resolveRemote(master, develop);
        if (syncRemote) {
            this.syncWithRemote(branch, remote, listener);
            this.syncWithRemote(master, remote, listener);
            this.syncWithRemote(develop, remote, listener);
            this.pushRefs(remote, listener);
        }

        RefName filteredTarget = this.filterBranch(target, predicate);
        this.checkDivergence(branch, false, matcher, listener);
        this.checkDivergence(master, false, matcher, listener);
        this.checkDivergence(develop, false, matcher, listener);
        // The release goes into master first and then into develop; each merge is skipped when
        // isMerged already reports true.
        if (!this.isMerged(branch, master)) {
            this.checkoutBranch(master, listener);
            this.git.finishBranch(branch, true, false, false, message, listener);
        }

        this.updateRemoteRef(filteredTarget, branch, message, listener);
        this.checkoutBranch(develop, listener);
        if (!this.isMerged(branch, develop)) {
            this.git.finishBranch(branch, true, false, false, message, listener);
        }

        // The remote counterpart of the release is looked up before the final checkout and pushes,
        // and is deleted only at the end.
        RefName remoteBranch = this.findRemoteBranch(branch);
        if (checkoutAfter) {
            this.git.checkout(branch, listener);
        }

        if (pushAfter) {
            this.pushBranch(master, remote, listener);
            this.pushBranch(develop, remote, listener);
            if (filteredTarget != null) {
                this.pushTag(filteredTarget, remote, listener);
            }
        }

        // The remote release branch is deleted only when both checkoutAfter and pushAfter are set.
        if (checkoutAfter && pushAfter) {
            this.deleteRemoteBranch(remoteBranch, listener);
        }

    }

    /**
     * Collects only local branches (the tag and remote lists are null) and fails if the planned
     * name is among them.
     */
    private RefName checkNewBranch(@NotNull RefName branch) throws ProcessException {
        List localBranches = new ArrayList();
        GitBranchListing.collectRefs(null, localBranches, null, this.git.getReader().getRepository());
        if (BranchWithCommit.toBranchNames(localBranches).contains(branch)) {
            throw new ProcessException("Branch '" + branch.getShortName() + "' already exists. Pick another name.");
        }

        return branch;
    }

    /**
     * Collects only tags and fails if the planned version tag already exists.
     */
    private void checkTagNotExists(@NotNull RefName tag) throws ProcessException {
        List tagBranches = new ArrayList();
        GitBranchListing.collectRefs(tagBranches, null, null, this.git.getReader().getRepository());
        if (BranchWithCommit.toBranchNames(tagBranches).contains(tag)) {
            throw new ProcessException("Tag '" + tag.getShortName() + "' already exists. Pick another name.");
        }
    }

    /**
     * The working tree is checked first, so a dirty tree reports unstaged changes even if the
     * index check would also fail.
     */
    private void checkCleanWorkingTree() throws ProcessException {
        if (!this.git.isWorkingTreeClean()) {
            throw new ProcessException("fatal: Working tree contains unstaged changes. Aborting.");
        }

        if (!this.git.isInitialized()) {
            throw new ProcessException("fatal: Index contains uncommited changes. Aborting.");
        }
    }

    /**
     * Marks other as green and branch as red and returns whether the walker finds a common commit,
     * with no way to cancel.
     */
    private boolean isMerged(RefName branch, RefName other) throws ProcessException {
        LocalRepository2 repo = this.git.getReader();
        MergeBaseWalker walker = new MergeBaseWalker(repo);
        walker.addGreen(repo.requireCommit(other));
        walker.addRed(repo.requireCommit(branch));
        return walker.hasCommonCommit(CancelToken.NONE);
    }

    /**
     * Does nothing without a resolved remote.
     */
    private void pushRefs(@Nullable RemoteIdentity2 remote, @NotNull OutputListener listener) throws ProcessException {
        if (remote == null) {
            return;
        }

        this.git.runOn(remote, listener, Flags.NONE);
    }

    /**
     * If the branch has a remote counterpart on this same remote, it is pushed to that name;
     * otherwise it goes to a same-named branch there, so develop with no counterpart and remote
     * origin targets origin/develop.
     */
    private void pushBranch(@NotNull RefName branch, @Nullable RemoteIdentity2 remote, @NotNull OutputListener listener) throws ProcessException {
        if (remote == null) {
            return;
        }

        RefName remoteBranch = this.findRemoteBranch(branch);
        if (remoteBranch != null && RemoteName.isSameRef(remoteBranch.getRemoteOrThrow(), remote)) {
            this.pushToRemote(remoteBranch.getRemoteOrThrow(), buildRefSpecs(branch, remoteBranch), false, listener);
        } else {
            this.pushToRemote(remote, buildRefSpecs(branch, RefName.remote(remote.getName(), branch.getShortName())), false, listener);
        }
    }

    /**
     * A refspec with an empty source deletes its destination, as in git push's :dst form; a null
     * branch is ignored.
     */
    private void deleteRemoteBranch(@Nullable RefName branch, @NotNull OutputListener listener) throws ProcessException {
        if (branch == null) {
            return;
        }

        this.pushToRemote(branch.getRemoteOrThrow(), Collections.singletonList(CgRefSpec.of("", RefName.branch(branch.getBranchName()).getFullName(), false)), false, listener);
    }

    /**
     * The tag keeps its full name on both sides, so it appears under the same name on the remote.
     */
    private void pushTag(@NotNull RefName tag, @Nullable RemoteIdentity2 remote, @NotNull OutputListener listener) throws ProcessException {
        if (remote == null) {
            return;
        }

        this.pushToRemote(remote, Collections.singletonList(CgRefSpec.of(tag.getFullName(), tag.getFullName(), false)), false, listener);
    }

    /**
     * A true result from runAndReport counts as failure and becomes a ProcessException naming the
     * remote; every caller here passes force as false.
     */
    private void pushToRemote(RemoteIdentity2 remote, List refSpecs, boolean force, OutputListener listener) throws ProcessException {
        if (this.git.runAndReport(remote, refSpecs, force, listener, Flags.NONE)) {
            throw new ProcessException("Pushing to " + remote + " has failed.");
        }
    }

    /**
     * The target is passed to the host's createBranch by its branch name, with the source, the
     * message and true; a null target skips this.
     */
    private void updateRemoteRef(@Nullable RefName target, @NotNull TextPair source, @Nullable String message, @NotNull OutputListener listener) throws ProcessException {
        if (target == null) {
            return;
        }

        this.git.createBranch(target.getBranchName(), source, true, message, listener);
    }

    /**
     * Compares the short name with the hotfix prefix, so hotfix/1.2 passes and feature/x fails
     * when the prefix is hotfix/.
     */
    private void checkHotfixBranch(RefName branch) throws FlowException {
        if (!branch.getShortName().startsWith(this.flowConfig.getHotfixPrefix())) {
            throw new FlowException("Branch '" + branch.getShortName() + "' is no hotfix-branch.", "You have to be on a hotfix-branch to finish a hotfix.");
        }
    }

    /**
     * Same prefix rule as the hotfix check, using the release prefix.
     */
    private void checkReleaseBranch(RefName branch) throws FlowException {
        if (!branch.getShortName().startsWith(this.flowConfig.getReleasePrefix())) {
            throw new FlowException("Branch '" + branch.getShortName() + "' is no release-branch.", "You have to be on a release-branch to finish a release.");
        }
    }

    /**
     * Runs for develop first and then the feature: when a remote counterpart exists, that local
     * branch is checked out and the remote ref is handed to host.deleteBranch.
     */
    private void mergeFinishedBranch(@NotNull RefName branch, boolean checkoutBranch, @NotNull GitFlowHost host, @NotNull OutputListener listener) throws ProcessException {
        RefName develop = this.flowConfig.getDevelopBranch();
        RefName remoteDevelop = this.findRemoteBranch(develop);
        if (remoteDevelop != null) {
            this.checkoutBranch(develop, listener);
            host.deleteBranch(remoteDevelop, listener);
        }

        RefName remoteBranch = this.findRemoteBranch(branch);
        if (remoteBranch != null) {
            this.checkoutBranch(branch, listener);
            host.deleteBranch(remoteBranch, listener);
        }

        // With the flag set, the host merges the branch into develop directly; otherwise the
        // feature is checked out and develop is finished into it with a generated message.
        if (checkoutBranch) {
            host.mergeBranches(branch, develop, listener, Flags.NONE, CancelToken.NONE);
        } else {
            this.checkoutBranch(branch, listener);
            host.finishBranch(develop, true, true, false, "Merged '" + develop.getBranchName() + "'.", listener);
        }
    }

    // Lets the rebase callback reach the private merge step.
    static void mergeFinishedBranch(GitFlowOperation operation, RefName branch, boolean checkoutBranch, GitFlowHost host, OutputListener listener) throws ProcessException {
        operation.mergeFinishedBranch(branch, checkoutBranch, host, listener);
    }

    private void cleanupBranches(RefName branch, boolean checkoutBranch, boolean deleteRemote, @NotNull OutputListener listener) throws ProcessException {
        // The clean-tree check runs again, because a resumed finish may come straight from
        // conflict resolution.
        this.checkCleanWorkingTree();
        RefName currentBranch = this.git.getReader().getCurrentBranch();
        // When HEAD is detached or on another branch, develop is brought in through mergeInto
        // before any checkout happens.
        if (currentBranch == null || !currentBranch.equals(branch)) {
            this.git.mergeInto(this.flowConfig.getDevelopBranch(), null, false, listener, Flags.NONE);
        }

        // The remote feature branch is deleted only when both flags are set and a remote
        // counterpart exists.
        if (checkoutBranch && deleteRemote) {
            RefName remoteBranch = this.findRemoteBranch(branch);
            if (remoteBranch != null) {
                this.pushToRemote(remoteBranch.getRemoteOrThrow(), Collections.singletonList(CgRefSpec.of("", RefName.branch(remoteBranch.getBranchName()).getFullName(), false)), false, listener);
            }
        }

        if (checkoutBranch) {
            this.git.checkout(branch, listener);
        }
    }

    /**
     * Creates the .gitflow directory if needed and overwrites the marker with the text and a
     * newline in UTF-8, so develop is stored as develop followed by a newline.
     */
    private void writeMergeBase(String text) throws ProcessException {
        File file = this.getMergeBaseFile();
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ProcessException("Could not create directory '" + dir + "'.");
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new String(text + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                throw new ProcessException(e);
            }
        }
    }

    /**
     * A missing file means there is no pending finish and returns null; trim drops the newline
     * added by writeMergeBase.
     */
    private String readMergeBase() throws ProcessException {
        File file = this.getMergeBaseFile();
        if (!file.isFile()) {
            return null;
        } else {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = FileUtil.readFully(in);
                return (new String(bytes, "UTF-8")).trim();
            } catch (IOException e) {
                throw new ProcessException(e);
            }
        }
    }

    /**
     * Deletes the marker and then the .gitflow directory if it is empty or cannot be listed, so no
     * empty directory is left behind.
     */
    private void clearMergeBase() throws ProcessException {
        File file = this.getMergeBaseFile();

        try {
            FileUtil.delete(file);
            File dir = file.getParentFile();
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
            }

        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    // Holds the develop branch name while a feature finish waits for its merge conflicts to be resolved.
    private File getMergeBaseFile() throws ProcessException {
        // Resolved against the repository directory from the reader, so each repository keeps its
        // own marker.
        return new File(this.git.getReader().getRepository().getDirectory(), ".gitflow/MERGE_BASE");
    }

    /**
     * Uses the feature prefix with the same rule as the hotfix and release checks.
     */
    private void checkFeatureBranch(RefName branch) throws FlowException {
        if (!branch.getShortName().startsWith(this.flowConfig.getFeaturePrefix())) {
            throw new FlowException("Branch '" + branch.getShortName() + "' is no feature-branch.", "You have to be on a feature-branch to finish a feature.");
        }
    }

    /**
     * Scans only the remote branches of the given remote for the develop and master names, and
     * returns develop first and master second only when both are found.
     */
    private static Pair findRemoteBranchPair(GitFlowConfig config, RemoteEntry3 remote, List remoteBranches) {
        RefName remoteDevelop = null;
        RefName remoteMaster = null;
        for (RefTarget refTarget : (List<RefTarget>) remoteBranches) {
            RefName remoteRef = refTarget.getRef();
            RemoteName remotePart = remoteRef.getRemote();
            // A remote branch without a remote part cannot be matched to a remote, so it is logged
            // and skipped.
            if (remotePart == null) {
                log.warn("Remote branch '" + remoteRef + "' has no remote-part.");
                continue;
            }

            if (!ObjectUtil.equal(remotePart.getName(), remote.getName())) {
                continue;
            }

            // If a name matches more than once, the later ref wins.
            if (remoteRef.getBranchName().equals(config.getDevelopName())) {
                remoteDevelop = remoteRef;
            } else if (remoteRef.getBranchName().equals(config.getMasterName())) {
                remoteMaster = remoteRef;
            }
        }

        return remoteDevelop != null && remoteMaster != null ? new Pair(remoteDevelop, remoteMaster) : null;
    }

    @Nullable
    private RefName filterBranch(@Nullable RefName branch, @NotNull RefPredicate predicate) throws ProcessCancelledException, ProcessException {
        if (branch == null) {
            return null;
        } else {
            if (GitBranchListing.tags(this.git.getReader()).contains(branch)) {
                Boolean include = predicate.evaluate(branch);
                if (include == null) {
                    throw new ProcessCancelledException();
                }

                if (!include) {
                    return null;
                }
            }

            return branch;
        }
    }
}
