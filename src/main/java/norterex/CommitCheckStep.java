/*
 * Second link of CommitCheckChain, run after the detached-head confirmation: a cherry-pick in
 * progress goes to handleSpecialState; otherwise the chain's onDone runs.
 */
package norterex;

class CommitCheckStep implements Runnable {
    final CommitCheckChain parent;

    CommitCheckStep(CommitCheckChain _parent) {
        parent = _parent;
    }

    @Override
    public void run() {
        if (LogCommitAction.containsState(parent.pendingFiles, RepositoryOperation2.CHERRY_PICKING)) {
            parent.owner.handleSpecialState(RepositoryOperation2.CHERRY_PICKING, parent.pendingFiles, parent.callback, parent.context);
        } else {
            parent.onDone.run();
        }
    }
}
