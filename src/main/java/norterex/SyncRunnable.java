/*
 * Runs one step of the sync chain for a single working tree. It checks that the tree is on a
 * branch, picks a matching remote and stores a SyncTarget in the shared results map. It then calls
 * SyncAction.syncNext for the next branch. On any error it shows a dialog and returns without
 * continuing, which ends the whole chain.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SyncRunnable implements Runnable {

    final BranchContext workingTree;

    final ActionContext repo;

    /**
     * Shared with every step of the chain; maps each BranchContext to its SyncTarget.
     */
    final Map results;

    /**
     * Shared iterator over the branches not yet handled; this step advances it only through
     * syncNext.
     */
    final Iterator remaining;

    final SyncAction owner;

    SyncRunnable(SyncAction action, BranchContext branch, ActionContext context,
            Map map, Iterator iterator) {

        owner = action;
        workingTree = branch;
        repo = context;
        results = map;
        remaining = iterator;
    }

    @Override
    public void run() {

        final RefName localBranch = workingTree.getHead();
        if (localBranch == null) {
            Dialogs
                    .showError(
                            SyncTexts.getSynchronizeName(),
                            PathUtil.shorten(workingTree.getFile())
                                    + " is currently not on a branch.",
                            "Syncing requires working trees being on a local branch which is tracked.",
                            false, repo);
            return;
        }

        boolean isLocalBranch = localBranch.isBranch();
        // Remotes come from the tree's config, selected by whether the head is a local branch.
        List remotes=RemoteSelection.remotesOf(workingTree.getConfig(), isLocalBranch);

        // A sole local remote is used directly, with null as the tracked ref, so no upstream is
        // required in that case.
        if (remotes.size()==1) {
            if (((Remote) Preconditions.notNull(((RemoteUrlEntry) remotes.get(0)).getUrlEntry())).isLocal()) {
                results.put( workingTree, new SyncTarget((RemoteUrlEntry) remotes.get(0), localBranch, null, owner.parentAction.isEnabled()) );
                owner.syncNext( remaining, repo, results );
                return;
            }
        }

        RefName trackedBranch = workingTree.getUpstreamRef();
        if (trackedBranch == null) {
            Dialogs
                    .showError(
                            SyncTexts.getSynchronizeName(),
                            PathUtil.shorten(workingTree.getFile())
                                    + " has no tracked branch.",
                            "Syncing requires working trees being on a local branch which is tracked.",
                            false, repo);
            return;
        }

        // Matches the upstream ref against each remote's entries; a null result means no remote
        // lists it.
        RemoteUrlEntry entry = SyncAction.findRemoteEntry(trackedBranch, remotes);
        if (entry == null) {
            Dialogs
                    .showError(
                            SyncTexts.getSynchronizeName(),
                            PathUtil.shorten(workingTree.getFile())
                                    + " has no matching remote entry.",
                            "For "
                                    + PathUtil.shorten(workingTree.getFile())
                                    + " no matching 'remote' or 'branch' entry was found in .git/config for branch "
                                    + localBranch + " which has no tracked branch.",
                            false, repo);
            return;
        }
        
        // Each target records whether the parent action is enabled at the moment this step runs.
        results.put(workingTree, new SyncTarget(entry, localBranch, trackedBranch, owner.parentAction.isEnabled()));
        owner.syncNext(remaining, repo, results);
    }

}
