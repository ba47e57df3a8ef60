/*
 * Runnable that finishes a refresh by building a SelectionState2 from the collected ref lists and
 * configuration and giving it to the owner's view. It does nothing while the view reports that it
 * is loading.
 */
package norterex;

import java.util.List;

class RefreshCompletion implements Runnable {
    final List<CommitLogEntry> allRefs;
    final List<CommitLogEntry> previousRefs;
    final List<RemoteUrlEntry> stashes;
    final List<StashEntry> trackingInfos;
    final List<RefMarker> extraEntries;
    final RepositoryConfig2 snapshot;
    final GitFlowConfig repoState;
    final BranchRefreshSource owner;

    RefreshCompletion(BranchRefreshSource owner, List<CommitLogEntry> allRefs, List<CommitLogEntry> previousRefs, List<RemoteUrlEntry> stashes, List<StashEntry> trackingInfos, List<RefMarker> extraEntries, RepositoryConfig2 snapshot, GitFlowConfig repoState) {
        this.owner = owner;
        this.allRefs = allRefs;
        this.previousRefs = previousRefs;
        this.stashes = stashes;
        this.trackingInfos = trackingInfos;
        this.extraEntries = extraEntries;
        this.snapshot = snapshot;
        this.repoState = repoState;
    }

    @Override
    public void run() {
        if (owner.view.isLoading()) {
            return;
        }

        // Appends previousRefs to allRefs in place, so the list passed to the constructor is
        // changed and the new state sees both sets. For example, 5 entries plus 2 entries gives 7.
        allRefs.addAll(previousRefs);

        owner.view.applyResult(
                owner.repoContext,
                new SelectionState2(
                        allRefs,
                        stashes,
                        trackingInfos,
                        extraEntries,
                        snapshot,
                        repoState
                )
        );
        // Loading is cleared only after the result has been applied.
        owner.view.setLoading(false);
    }
}
