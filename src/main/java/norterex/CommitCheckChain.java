/*
 * Runs the pre-commit state checks in order. A merge in progress goes straight to
 * handleSpecialState. Otherwise confirmDetachedHead runs first and continues with CommitCheckStep,
 * which checks for cherry-picking and finally runs onDone. The step reads all five fields of this
 * chain.
 */
package norterex;

import java.util.Set;

class CommitCheckChain implements Runnable {
    final LogCommitAction owner;
    final Set pendingFiles;
    final TargetCollector callback;
    final ActionContext context;
    final Runnable onDone;

    CommitCheckChain(LogCommitAction _owner, Set files, TargetCollector _callback, ActionContext _context, Runnable _callback2) {
        owner = _owner;
        pendingFiles = files;
        callback = _callback;
        context = _context;
        onDone = _callback2;
    }

    @Override
    public void run() {
        if (LogCommitAction.containsState(pendingFiles, RepositoryOperation2.MERGING)) {
            owner.handleSpecialState(RepositoryOperation2.MERGING, pendingFiles, callback, context);
        } else {
            owner.confirmDetachedHead(pendingFiles, context, new CommitCheckStep(this));
        }
    }
}
