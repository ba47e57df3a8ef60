/*
 * Continuation handed to BranchPushPlanner.pushBranches for one context. When run, it records that
 * context's result through pushOne and then calls pushNext with the same iterator and PushResults.
 * The next context therefore starts only after this one is recorded.
 */
package norterex;

import java.util.Iterator;

class PushBranchStep implements Runnable {
    final boolean forced;
    final PushResult result;
    final PushResults pending;
    final BranchContext branch;
    final RemoteUrlEntry branchInfo;
    final BranchPushPlanner pushOptions;
    final RefName target;
    final Iterator iterator;
    final BranchPushDialog owner;

    PushBranchStep(BranchPushDialog owner, boolean forced, PushResult result, PushResults results, BranchContext pushContext, RemoteUrlEntry branchInfo, BranchPushPlanner pushOptions, RefName branch, Iterator iterator) {
        this.owner = owner;
        this.forced = forced;
        this.result = result;
        this.pending = results;
        this.branch = pushContext;
        this.branchInfo = branchInfo;
        this.pushOptions = pushOptions;
        this.target = branch;
        this.iterator = iterator;
    }

    @Override
    public void run() {
        // The order matters: pushNext may finish the whole push and publish the results, so
        // pushOne must add this entry first.
        this.owner.pushOne(this.forced, this.result, this.pending, this.branch, this.branchInfo, this.pushOptions, this.target);
        this.owner.pushNext(this.iterator, this.forced, this.pending, this.result);
    }
}
