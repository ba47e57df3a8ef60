/*
 * Runs git-flow actions on one repository. The branch actions are public final wrappers that call
 * a protected abstract hook implemented by a subclass. Some wrappers then refresh pull requests
 * through NotePullRequestService, and some sync the remote chosen by resolveRemote when their flag
 * allows. Name suggestions for features, releases, hotfixes and support branches come from ref
 * suffixes gathered by listBranchSuffixes, with VersionNumbers picking and bumping the latest
 * version. Nothing in this class calls checkDivergence, syncWithRemote or checkoutBranch, so they
 * are left to subclasses.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public abstract class FlowOperations {
   /**
    * Shared logger; in this class only resolveRemote writes to it, warning when tracked branches
    * disagree on their remote.
    */
   public static final Logger2 log = LoggerFactory.getLogger("norterex.flow.operations");
   /**
    * Supplies the flow prefixes, the develop and master branch names and the configured remote
    * that every helper reads.
    */
   private final GitFlowConfig config;
   /**
    * Gives the repository reader and writer, plus the actions the helpers run, such as
    * runAndReport, mergeInto, deleteBranch and tagRef.
    */
   private final GitFlowHost session;

   /**
    * Entry point each subclass defines; no method in this class calls it.
    */
   public abstract void execute(@NotNull OutputListener listener) throws ProcessException;

   @NotNull
   protected abstract RefName createBranch(@NotNull String shortName, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   protected abstract void finishBranch(@NotNull RefName branch, @Nullable String message, @NotNull FinishStrategy finishStrategy, boolean isRemote, boolean publish, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   protected abstract void mergeBranch(@NotNull RefName featureName, boolean squash, boolean avoidFastForwards, @NotNull PairMatcher matcher, @Nullable StashOptionsOwner stashOwner, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener, @Nullable ActionContext actionContext) throws ProcessException;

   @NotNull
   protected abstract RefName startBranch(@NotNull String shortName, boolean goToWhenFinished, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   protected abstract void completeBranch(@NotNull RefName featureName, boolean trackActiveHosting, boolean continueWhenBehind, @Nullable RefName separateTarget, boolean addLabel, boolean closeBranch, boolean publish, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate developPredicate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   @NotNull
   protected abstract RefName startTrackingBranch(@NotNull String shortName, boolean goToWhenFinished, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   protected abstract void completeBranchSimple(@NotNull RefName branch, boolean trackActiveHosting, boolean continueWhenBehind, @Nullable RefName separateTarget, boolean addLabel, boolean closeBranch, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate developPredicate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   @NotNull
   protected abstract RefName createRemoteBranch(@NotNull String shortName, boolean goAfterUpdate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException;

   /**
    * The feature prefix is stripped only when present: with prefix "feature/", "feature/login"
    * gives "login", while "bugfix/x" comes back unchanged.
    */
   public static String shortName(@NotNull RefName branch, @NotNull GitFlowConfig config) {
      String branchName = branch.getShortName();
      String featurePrefix = config.getFeaturePrefix();
      return branchName.startsWith(featurePrefix) ? branchName.substring(featurePrefix.length()) : branchName;
   }

   @Nullable
   public static RefName toRemoteRef(RefName branch, GitFlowConfig config) {
      // Only branches under the hotfix prefix map to a tag. With prefixes "hotfix/" and "v",
      // "hotfix/1.2.1" gives tag "v1.2.1", and any other branch gives null.
      String hotfixPrefix = config.getHotfixPrefix();
      String branchName = branch.getBranchName();
      return !branchName.startsWith(hotfixPrefix) ? null : RefName.tag(config.getVersionTagPrefix() + branchName.substring(hotfixPrefix.length()));
   }

   public static RefName toLocalRef(RefName branch, GitFlowConfig config) {
      // The release prefix is cut off by its length alone, so the branch must start with it. With
      // "release/" and tag prefix "v", "release/2.0" gives tag "v2.0".
      String suffix = branch.getBranchName().substring(config.getReleasePrefix().length());
      return RefName.tag(config.getVersionTagPrefix() + suffix);
   }

   public static String uniqueName(String name, Set usedNames) {
      // Counting starts at 1 and the bare name is never returned. "Feature" with {"Feature-1",
      // "Feature-2"} gives "Feature-3"; the loop ends because the set is finite.
      int index = 1;

      while(true) {
         String candidate = name + "-" + index;
         if (!usedNames.contains(candidate)) {
            return candidate;
         }

         ++index;
      }
   }

   protected FlowOperations(@NotNull GitFlowConfig config, @NotNull GitFlowHost session) {
      this.config = config;
      this.session = session;
   }

   public final Set listFeatureNames() {
      // Feature suffixes come only from branches, never from tags.
      return this.listBranchSuffixes(this.config.getFeaturePrefix(), false);
   }

   public final String nextFeatureName() {
      Set usedNames = this.listFeatureNames();
      String name = "Feature";
      return uniqueName(name, usedNames);
   }

   /**
    * Thin public entry over the createBranch hook. createBranchChecked, createTrackedBranch and
    * createBranchFrom wrap startBranch, startTrackingBranch and createRemoteBranch in the same
    * way, adding nothing.
    */
   public final RefName createBranchNamed(@NotNull String shortName, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      return this.createBranch(shortName, executionContext, listener);
   }

   public final void finishFeature(@NotNull RefName branch, @Nullable String message, @NotNull FinishStrategy finishStrategy, boolean isRemote, boolean publish, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      // The hook runs first, so pull requests are refreshed and develop's remote synced only after
      // the finish succeeds; a ProcessException from the hook skips both.
      this.finishBranch(branch, message, finishStrategy, isRemote, publish, matcher, executionContext, listener);
      (new NotePullRequestService(this.session)).updatePullRequests();
      // Syncing happens only when publish is true, and the remote is the one develop tracks,
      // falling back to the configured flow remote.
      this.pushToRemote(listener, publish, this.config.getDevelopBranch());
   }

   public final void mergeFeature(@NotNull RefName featureName, boolean squash, boolean avoidFastForwards, @NotNull PairMatcher matcher, @Nullable StashOptionsOwner stashOwner, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener, @Nullable ActionContext actionContext) throws ProcessException {
      // Unlike finishFeature, a merge refreshes pull requests but never syncs a remote.
      this.mergeBranch(featureName, squash, avoidFastForwards, matcher, stashOwner, executionContext, listener, actionContext);
      (new NotePullRequestService(this.session)).updatePullRequests();
   }

   public final Set listHotfixNames() {
      // Hotfix branch suffixes and version-tag suffixes together, so a tag "v1.2.1" under prefix
      // "v" blocks reusing "1.2.1".
      Set names = new HashSet();
      names.addAll(this.listBranchSuffixes(this.config.getHotfixPrefix(), false));
      names.addAll(this.listBranchSuffixes(this.config.getVersionTagPrefix(), true));
      return names;
   }

   public final String nextHotfixName() {
      Set names = new HashSet();
      names.addAll(this.listBranchSuffixes(this.config.getHotfixPrefix(), false));
      names.addAll(this.listBranchSuffixes(this.config.getVersionTagPrefix(), true));
      // A limit of 10 lets lists of up to 19 entries through. The list returned comes from a fresh
      // parseVersion, so changing it below alters no stored state.
      List version = VersionNumbers.latestVersion(names, 10);
      int i;
      if (version == null) {
         // No usable version among hotfix branches and tags: fall back to numbered names such as
         // "Hotfix-1".
         return uniqueName("Hotfix", this.listHotfixNames());
      } else {
         i = version.size() - 1;
         Object last = version.get(i);
         // A last component that parseInt rejected, such as "2-3", or a trailing separator cannot
         // be incremented, so the numbered fallback is used.
         if (!(last instanceof Integer)) {
            return uniqueName("Hotfix", this.listHotfixNames());
         } else {
            // "1" becomes "1.0.1", "1.2" becomes "1.2.1", otherwise the last number is incremented
            if (i == 0) {
               version.add(".");
               version.add(0);
               version.add(".");
               version.add(1);
            } else if (i == 2) {
               version.add(".");
               version.add(1);
            } else {
               // Reached with three or more numbers: [1, ".", 2, ".", 3] becomes [1, ".", 2, ".",
               // 4], formatted as "1.2.4".
               version.set(i, (Integer)last + 1);
            }

            return VersionNumbers.formatVersion(version);
         }
      }
   }

   public final RefName createBranchChecked(@NotNull String shortName, boolean goToWhenFinished, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      return this.startBranch(shortName, goToWhenFinished, matcher, executionContext, listener);
   }

   public final void completeFeature(@NotNull RefName featureName, boolean trackActiveHosting, boolean continueWhenBehind, @Nullable RefName separateTarget, boolean addLabel, boolean closeBranch, boolean publish, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate developPredicate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      this.completeBranch(featureName, trackActiveHosting, continueWhenBehind, separateTarget, addLabel, closeBranch, publish, message, matcher, developPredicate, executionContext, listener);
      // Here the sync is gated by closeBranch, while publish only reaches the hook. Master is
      // tried before develop when resolving which tracked remote to use.
      this.pushToRemote(listener, closeBranch, this.config.getMasterBranch(), this.config.getDevelopBranch());
   }

   public final void deleteFlowConfig() throws ProcessException {
      GitFlowConfig.clear(this.session.getReader(), this.session.getWriter());
   }

   public final Set listReleaseNames() {
      return this.listBranchSuffixes(this.config.getReleasePrefix(), false);
   }

   public final String nextReleaseName() {
      // Only version tags count. A limit of 2 keeps lists of at most three entries, so under
      // prefix "v" the tag "v1.4" can drive the suggestion while "v1.4.2" is skipped.
      Set tags = this.listBranchSuffixes(this.config.getVersionTagPrefix(), true);
      List version = VersionNumbers.latestVersion(tags, 2);
      if (version == null) {
         return uniqueName("Release", this.listReleaseNames());
      } else {
         // Given that size limit, i is always the last index: "1.4" becomes "1.5", and a lone "3"
         // becomes "4".
         int i = Math.min(2, version.size() - 1);
         Object last = version.get(i);
         if (!(last instanceof Integer)) {
            // A non-numeric last part falls back to "Release-n" numbering over the existing
            // release branches.
            return uniqueName("Release", this.listReleaseNames());
         } else {
            version.set(i, (Integer)last + 1);
            return VersionNumbers.formatVersion(version);
         }
      }
   }

   public final RefName createTrackedBranch(@NotNull String shortName, boolean goToWhenFinished, @NotNull PairMatcher matcher, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      return this.startTrackingBranch(shortName, goToWhenFinished, matcher, executionContext, listener);
   }

   public final void completeTrackedBranch(@NotNull RefName branch, boolean trackActiveHosting, boolean continueWhenBehind, @Nullable RefName separateTarget, boolean addLabel, boolean closeBranch, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate developPredicate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      // Same follow-up as completeFeature: closeBranch decides whether the remote tracked by
      // master or develop is synced.
      this.completeBranchSimple(branch, trackActiveHosting, continueWhenBehind, separateTarget, addLabel, closeBranch, message, matcher, developPredicate, executionContext, listener);
      this.pushToRemote(listener, closeBranch, this.config.getMasterBranch(), this.config.getDevelopBranch());
   }

   public final Set listSupportNames() {
      return this.listBranchSuffixes(this.config.getSupportPrefix(), false);
   }

   public final String nextSupportName() {
      Set usedNames = this.listSupportNames();
      String name = "Support";
      return uniqueName(name, usedNames);
   }

   public final RefName createBranchFrom(@NotNull String shortName, boolean goAfterUpdate, @NotNull ExecutionContext executionContext, @NotNull OutputListener listener) throws ProcessException {
      return this.createRemoteBranch(shortName, goAfterUpdate, executionContext, listener);
   }

   // Collects the names after the prefix, either of tags or of local branches and remote branches belonging to the flow remote
   @SneakyThrows
   protected final Set listBranchSuffixes(String prefix, boolean isTag) {
      List branches = new ArrayList();
      // The same list object fills both branch slots, so both kinds of branch entries end up in
      // one list and reach the loop together.
      GitBranchListing.collectRefs(isTag ? branches : null, isTag ? null : (List)branches, isTag ? null : (List)branches, this.session.getReader().getRepository());
      Set result = new HashSet();
      Iterator iterator = ((List)branches).iterator();

      while(true) {
         RefTarget target;
         RefName ref;
         String name;
         do {
            if (!iterator.hasNext()) {
               return result;
            }

            target = (RefTarget)iterator.next();
            ref = target.getRef();
         } while(!isTag && !ref.isBranch() && !GitFlowConfig.isOnRemote(ref, this.config));

         name = ref.getBranchName();
         if (name.startsWith(prefix)) {
            // Duplicate suffixes collapse because the result is a set.
            result.add(name.substring(prefix.length()));
         }
      }
   }

   @Nullable
   protected final RefName findRemoteBranch(@NotNull RefName localBranch) throws ProcessException {
      // Repository config is reloaded on every call. The result is null when the branch has no
      // pair, the pair has no destination, or the destination has no remote.
      RepositoryConfig2 config = RepositoryConfig2.load(this.session.getReader(), this.session.getWriter());
      RefPair pair = config.findAnyBranch(localBranch);
      if (pair == null) {
         return null;
      } else {
         RefName remoteTarget = pair.getDestination();
         if (remoteTarget == null) {
            return null;
         } else {
            return remoteTarget.getRemote() == null ? null : remoteTarget;
         }
      }
   }

   @Nullable
   protected final RemoteIdentity2 resolveRemote(RefName... trackedBranches) throws ProcessException {
      RemoteName activeHosting = null;
      RefName[] branches = trackedBranches;
      int count = trackedBranches.length;

      // Branches without a remote are skipped, and the first remote found is kept. A later branch
      // tracking a different remote logs a warning and drops tracking entirely in favour of the
      // configured remote.
      for(int i = 0; i < count; ++i) {
         RefName trackedRef = branches[i];
         RefName remoteBranch = this.findRemoteBranch(trackedRef);
         if (remoteBranch != null) {
            RemoteName remote = remoteBranch.getRemoteOrThrow();
            if (activeHosting == null) {
               activeHosting = remote;
            } else if (!RemoteName.isSameRef(activeHosting, remote)) {
               log.warn("Different tracked remotes are found for branches " + Arrays.asList(trackedBranches));
               activeHosting = null;
               break;
            }
         }
      }

      // Reached with null when no branch tracks a remote or when they disagree.
      if (activeHosting != null) {
         return activeHosting;
      } else {
         RepositoryConfig2 config = RepositoryConfig2.load(this.session.getReader(), this.session.getWriter());
         // A repository with no remotes at all yields null, so pushToRemote skips syncing instead
         // of failing.
         if (config.getRemotes().isEmpty()) {
            return null;
         } else {
            RemoteIdentity2 configuredRemote = this.config.getRemote();
            RemoteEntry3 remote = config.findRemote(configuredRemote);
            // A configured flow remote that the repository lacks raises an error rather than being
            // skipped.
            if (remote == null) {
               throw new ProcessException("Remote '" + configuredRemote.getName() + "' does not exist.", "The Git-Flow configuration of your repository contains an unknown remote. Reconfigure git-flow to fix this problem.");
            } else {
               return configuredRemote;
            }
         }
      }
   }

   protected final void syncWithRemote(@NotNull RefName branch, @Nullable RemoteIdentity2 remote, @NotNull OutputListener listener) throws ProcessException {
      // Nothing happens unless a remote is given and the branch tracks that same remote.
      if (remote != null) {
         RefName remoteRef = this.findRemoteBranch(branch);
         if (remoteRef != null && ObjectUtil.equal(remoteRef.getRemoteOrThrow(), remote)) {
            RemoteName remoteName = remoteRef.getRemoteOrThrow();
            // The source is the local branch named like the remote branch, not necessarily the
            // branch argument. A branch tracking "develop" on the remote uses local "develop" as
            // source even if it is named otherwise.
            CgRefSpec pushSpec = CgRefSpec.of(RefName.branch(remoteRef.getBranchName()).getFullName(), remoteRef.getFullName(), false);
            this.session.runAndReport(remoteName, Collections.singletonList(pushSpec), true, listener, Flags.DEFAULT);
         }
      }
   }

   protected final void checkDivergence(@NotNull RefName branch, boolean ignorePullRequests, @NotNull PairMatcher matcher, @NotNull OutputListener listener) throws ProcessException {
      // Branches without a tracked remote branch pass with no checks.
      RefName remoteRef = this.findRemoteBranch(branch);
      if (remoteRef == null) {
         return;
      }

      LocalRepository2 repository = this.session.getReader();
      RevisionId localId = repository.requireCommit(branch);
      RevisionId remoteId = repository.requireCommit(remoteRef);
      RefName currentBranch = repository.getCurrentBranch();
      // Equal commits mean nothing to report; from here on a divergence message is always written.
      if (localId.equals(remoteId)) {
         return;
      }

      listener.finish();
      listener.onStdout("Branches '" + branch.getShortName() + "' and '" + remoteRef.getShortName() + "' have diverged.");
      // The merge-base test with the local commit first is reported as local ahead and needs no
      // further action.
      if (MergeBaseWalker.hasMergeBase(new ObjectIdAdapter(localId), new ObjectIdAdapter(remoteId), repository, CancelToken.NONE)) {
         listener.onStdout("And local branch '" + branch.getShortName() + "' is ahead of '" + remoteRef.getShortName() + "'.");
      } else {
         // When the test fails in both orders, the branches count as unrelated and the operation
         // stops.
         if (!MergeBaseWalker.hasMergeBase(new ObjectIdAdapter(remoteId), new ObjectIdAdapter(localId), repository, CancelToken.NONE)) {
            throw new ProcessException("Branches have diverged.", "Branches need merging first.");
         }

         // In the behind case, ignorePullRequests only reports. Otherwise the matcher judges the
         // pair, and a non-matching pair aborts with an error.
         if (ignorePullRequests) {
            listener.onStdout("And local branch '" + branch.getShortName() + "' is behind of '" + remoteRef.getShortName() + "'.");
         } else if (!matcher.matches(branch, remoteRef)) {
            listener.onStdout("And branch '" + branch.getShortName() + "' may be fast-forwarded.");
            throw new ProcessException("Branches have diverged.", "Branch '" + branch.getShortName() + "' may be fast-forwarded.");
         } else if (ObjectUtil.equal(currentBranch, branch)) {
            this.session.deleteBranch(remoteRef, listener);
         } else {
            this.session.tagRef(branch, remoteId, (String)null, listener);
         }
      }

   }

   protected final void checkoutBranch(@NotNull RefName branch, @NotNull OutputListener listener) throws ProcessException {
      // mergeInto runs only when branch differs from the current branch, so calling this while
      // already on it does nothing.
      if (!ObjectUtil.equal(branch, this.session.getReader().getCurrentBranch())) {
         this.session.mergeInto(branch, (String)null, false, listener, Flags.DEFAULT);
      }
   }

   private void pushToRemote(@NotNull OutputListener listener, boolean publish, @Nullable RefName... trackedBranches) throws ProcessException {
      // The varargs name the branches whose tracked remote decides where to sync. With publish
      // false, no config is loaded and no remote is resolved.
      if (publish) {
         RemoteIdentity2 remote = this.resolveRemote(trackedBranches);
         if (remote != null) {
            (new NotePullRequestService(this.session)).syncRepository(remote, listener);
         }
      }
   }
}
