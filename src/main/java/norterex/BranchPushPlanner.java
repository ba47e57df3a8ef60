/*
 * Collects local branches to push and asks the user whether tracking should be configured and
 * whether branches go as new SVN branches. addBranch queues refs without a destination in the
 * repository config. pushBranches splits the queue into untracked and marked branches and may show
 * a tracking prompt, whose listener sets trackingPending. It then continues in pushNewBranches,
 * whose prompt listener sets newBranchesPending before running onDone. Callers read both flags
 * through the getters once onDone runs.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class BranchPushPlanner {
    /**
     * Branches queued by addBranch; pushBranches iterates them without removing any, so later
     * calls see all earlier additions.
     */
    private final Set pendingBranches = new HashSet();
    private final RepositoryConfig2 repository;
    /**
     * Reset to false at the start of pushBranches; set true for local settings or when the user
     * answers yes to the tracking prompt.
     */
    boolean trackingPending;
    /**
     * Written by NewBranchChoiceListener: false on a yes answer to the push-as-new prompt, true on
     * no.
     */
    boolean newBranchesPending;

    public BranchPushPlanner(final RepositoryConfig2 repository) {
        this.repository = repository;
    }

    public boolean isTrackingPending() {
        return trackingPending;
    }

    public boolean isNewBranchesPending() {
        return newBranchesPending;
    }

    /**
     * Only branch or HEAD refs may be queued; addBranch enforces this through checkArgument.
     */
    public boolean isPushable(@NotNull final RefName branch) {
        return branch.isBranch() || branch.isHead();
    }

    public void addBranch(@NotNull final RefName branch) {
        Preconditions.checkArgument(this.isPushable(branch));
        // A branch already mapped to a destination needs no planning; a null pair or null
        // destination queues it.
        RefPair pair = this.repository.findAnyBranch(branch);
        if (pair == null || pair.getDestination() == null) {
            this.pendingBranches.add(branch);
        }
    }

    /**
     * alreadyTracked switches the test: when true and revision info exists, only marked branches
     * become push-as-new candidates. Otherwise, branches the repository does not contain count as
     * untracked.
     */
    public void pushBranches(final boolean alreadyTracked, final RepoSettings newSettings, final ActionContext owner, final Runnable onDone) {
        this.trackingPending = false;
        Set notTracked = new HashSet();
        Set toPushAsNew = new HashSet();
        Iterator i = this.pendingBranches.iterator();

        while (i.hasNext()) {
            RefName branch = (RefName) i.next();
            RevisionInfo revisionInfo = RevisionInfoFactory.forRepositoryChecked(branch, this.repository.getRefs());
            // Example: with alreadyTracked true and unmarked revision info, the branch lands in
            // neither set.
            if (alreadyTracked && revisionInfo != null) {
                if (revisionInfo.isMarked()) {
                    toPushAsNew.add(branch);
                }
            } else if (!this.repository.containsBranch(branch)) {
                notTracked.add(branch);
            }
        }

        // No untracked branches skips the tracking prompt; with local settings, tracking is marked
        // pending without asking.
        if (notTracked.isEmpty()) {
            this.pushNewBranches(toPushAsNew, owner, onDone);
        } else if (newSettings.isLocal()) {
            this.trackingPending = true;
            this.pushNewBranches(toPushAsNew, owner, onDone);
        } else {
            String title1;
            String question;
            // The wording depends on whether exactly one branch lacks tracking.
            if (notTracked.size() == 1) {
                title1 = "Do you want to configure tracking for the current branch?";
                question = "For your current branch tracking (its corresponding remote branch) has not been configured yet. Configuring tracking will keep your local branches in sync with the remote branches.";
            } else {
                title1 = "Do you want to configure tracking for the selected branches?";
                question = "You have selected at least one local branch for which tracking (its corresponding remote branch) has not been configured yet. Configuring tracking will keep your local branches in sync with the remote branches.";
            }

            // TrackingConfirmListener records the answer and continues with pushNewBranches for
            // toPushAsNew.
            ConfirmDialog.show(PushTexts.getShortName(), title1, question, "Configure", "Skip", true, false, owner).open(new TrackingConfirmListener(this, toPushAsNew, owner, onDone));
        }
    }

    final void pushNewBranches(final Set newBranches, final ActionContext owner, final Runnable onDone) {
        // With nothing to push as new, onDone runs immediately and newBranchesPending keeps
        // whatever value it had before.
        if (newBranches.isEmpty()) {
            onDone.run();
        } else {
            ConfirmDialog.show(PushTexts.getShortName(), "Do you want to push local branches as new SVN branches?", "You are going to push local branches back to the SVN repository. These branches may either be pushed as new branches or onto their existing SVN counterparts (recommended in most cases).", "Push onto Existing", "Push as New", true, true, owner).open(new NewBranchChoiceListener(this, onDone));
        }
    }
}
