/*
 * Works out, on a worker thread, how a branch relates to its upstream and publishes the outcome to
 * the owning PushChecker. It resolves HEAD to the current branch and finds the upstream or tracked
 * branch. It then computes the upToDate and diverged flags, collects tracked refs and runs
 * ConfigUpdateCallback to capture two patterns. The result is always written under owner.lock and
 * waiters are notified, even after an early return or an error.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RefSyncTask implements Runnable {

    final PushChecker owner;
    final RepositoryOpener opener;
    final BranchContext remoteRef;

    RefSyncTask(final PushChecker owner, final RepositoryOpener opener, final BranchContext remoteRef) {
        this.owner = owner;
        this.opener = opener;
        this.remoteRef = remoteRef;
    }

    @Override
    public void run() {
        // These defaults are what gets published when the run returns early or fails.
        boolean upToDate = false;
        boolean diverged = false;
        final NodeHolder branch = new NodeHolder();
        final NodeHolder refPattern = new NodeHolder();
        final Set trackedRefs = new HashSet();

        try {
            final LocalRepository localRepository = opener.open(remoteRef);
            try {
                final LocalRepository2 gitRepository = localRepository.getValidRepository();

                RefName localBranchName;
                if (owner.branch.isHead()) {
                    // HEAD
                    localBranchName = gitRepository.getCurrentBranch();
                    // A HEAD with no current branch ends the run here, and the finally block still
                    // publishes the default result.
                    if (localBranchName == null) {
                        return;
                    }
                } else {
                    localBranchName = owner.branch;
                }

                final RepositoryConfig2 cfg = RepositoryConfig2.load(gitRepository, localRepository.getPathProvider());

                // The configured upstream is tried first, and the tracked branch only when none is
                // found.
                Pair entry = cfg.resolveUpstreamOrDefault(localBranchName, false);

                RefName remoteBranchName;
                if (entry != null) {
                    remoteBranchName = (RefName) entry.getFirst();
                } else {
                    // fall back to the tracked branch
                    final TrackedBranch trackedBranch = cfg.findTrackedBranch(localBranchName);
                    remoteBranchName = trackedBranch != null ? trackedBranch.getDestination() : null;
                }

                // True only if the local branch exists and, when an upstream is known, that branch
                // exists too.
                final boolean branchesExist = cfg.containsBranch(localBranchName)
                        && (remoteBranchName == null || cfg.containsBranch(remoteBranchName));

                BranchTracking branchTracking = null;
                if (remoteBranchName != null) {
                    branchTracking = BranchTracking.buildTracking(localBranchName, cfg, localRepository, remoteBranchName, CancelToken.NONE);
                }

                final EolConverter eolConverter = localRepository.getRepository();

                // calculate push/pull status
                if (branchTracking != null) {

                    // local branch exists and is tracking something
                    final Collection remoteCommits = branchTracking.getRemoteCommits();

                    // Commits on the remote side set upToDate to true. diverged is then true when
                    // the remote tip commit has no entry in HEAD's reflog.
                    if (remoteCommits.size() > 0) {

                        upToDate = true;

                        final RevisionId firstRemoteCommit = gitRepository.requireCommit(remoteBranchName);
                        diverged = !PushChecker.hasReflogEntry(gitRepository, RefName.head, firstRemoteCommit);

                    } else {

                        if (branchesExist) {
                            // nothing to fetch
                            diverged = BranchConfigs.isDiverged(eolConverter, RefName.resolve(localBranchName), RefName.resolve(remoteBranchName));
                            // With nothing to fetch, upToDate simply follows the divergence check.
                            upToDate = diverged;
                        } else {
                            // tracking non existent remote, nothing to do
                            upToDate = false;
                        }
                    }
                } else {
                    upToDate = false;
                    diverged = false;
                }

                // Tracked refs and the config patterns are gathered only when the branches exist;
                // otherwise they stay empty and null.
                if (branchesExist) {

                    final BranchName localBranch = RefName.resolve(localBranchName);

                    final SvnCommitWalker commitWalker = new SvnCommitWalker(eolConverter, Collections.singleton(localBranch));

                    final Map collected = new HashMap();
                    final Collection entries = commitWalker.collect(collected, true);

                    for (final Object element : entries) {
                        final SvnCommitWalker.Entry commitEntry = (SvnCommitWalker.Entry) element;
                        trackedRefs.add(commitEntry.getRef());
                    }

                    // The callback fills refPattern and branch, which become the upstream and
                    // remote names of the published result.
                    BranchConfigs.updateConfig(eolConverter, localBranch, new ConfigUpdateCallback(this, refPattern, branch));
                }

            } finally {

                // The repository is closed before the outer finally publishes the result.
                localRepository.close();
            }
        } catch (final ProcessException | NorteRexException e) {
            // Errors are only logged, so waiters still receive a result built from whatever was
            // computed before the failure.
            PushChecker.LOG.error(e.getMessage(), e);
        } finally {
            // Writing result and calling notifyAll under the same lock lets a thread waiting on
            // owner.lock see the finished result.
            synchronized (owner.lock) {
                owner.result = new PushResult(upToDate, diverged, trackedRefs, (String) refPattern.get(), (String) branch.get());
                owner.lock.notifyAll();
            }
        }
    }
}
