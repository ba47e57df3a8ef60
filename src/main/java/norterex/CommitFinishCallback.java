/*
 * Finishes a special-state commit once MessageSearchOperation has produced the staged list and the
 * message. It passes both to LogCommitAction.commitInState, together with the mode, options, extra
 * message and context captured at construction.
 */
package norterex;

import java.util.Set;

class CommitFinishCallback extends MessageSearchOperation {
    final LogCommitAction owner;
    final RepositoryOperation2 mode;
    final Set repos;
    final PushCommand commitOptions;
    final String message2;
    final ActionContext context;

    CommitFinishCallback(LogCommitAction _owner, RepositoryFile file, RepositoryOperation2 _mode, Set _repos, PushCommand _commitOptions, String _message2, ActionContext _context) {
        super(file);
        owner = _owner;
        mode = _mode;
        repos = _repos;
        commitOptions = _commitOptions;
        message2 = _message2;
        context = _context;
    }

    @Override
    protected void applyWithMessage(ChangeList2 staged, String message) {
        if (staged == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Only the first repository of the set is used, cast to Repository3; an empty set
            // throws NoSuchElementException here.
            Repository3 repo = (Repository3) this.repos.iterator().next();
            this.owner.commitInState(this.mode, staged, repo, this.commitOptions, message, this.owner.messageHolder, this.message2, this.context);
        }
    }
}
