/*
 * Runnable that records ahead and behind counts for one CommitLogEntry, then gives the owner's
 * view a new SelectionState2 built from the given lists and configuration. It does nothing while
 * the view reports that it is loading.
 */
package norterex;

import java.util.List;

class TrackingStateUpdate implements Runnable {
    final CommitLogEntry entry;
    final BranchTracking status;
    final List<CommitLogEntry> refs;
    final List<RemoteUrlEntry> previousRefs;
    final List<StashEntry> stashes;
    final List<RefMarker> trackingInfos;
    final RepositoryConfig2 snapshot;
    final GitFlowConfig repoState;
    final BranchRefreshSource owner;

    TrackingStateUpdate(BranchRefreshSource owner, CommitLogEntry entry, BranchTracking status, List<CommitLogEntry> refs, List<RemoteUrlEntry> previousRefs, List<StashEntry> stashes, List<RefMarker> trackingInfos, RepositoryConfig2 snapshot, GitFlowConfig repoState) {
        this.owner = owner;
        this.entry = entry;
        this.status = status;
        this.refs = refs;
        this.previousRefs = previousRefs;
        this.stashes = stashes;
        this.trackingInfos = trackingInfos;
        this.snapshot = snapshot;
        this.repoState = repoState;
    }

    @Override
    public void run() {
        if (owner.view.isLoading()) {
            return;
        }

        // The counts are the sizes of the tracking status's local and remote commit lists. For
        // example, 3 local commits and 1 remote commit give setAheadBehind(3, 1).
        entry.setAheadBehind(
                status.getLocalCommits().size(),
                status.getRemoteCommits().size()
        );

        // The entry is updated before the state is built, so if refs holds that entry the view
        // receives it with its new counts.
        owner.view.applyResult(
                owner.repoContext,
                new SelectionState2(
                        refs,
                        previousRefs,
                        stashes,
                        trackingInfos,
                        snapshot,
                        repoState
                )
        );
    }
}
