package norterex;

/**
 * Deferred move request; it runs only after all confirmations have passed.
 */
class MoveCommitRunnable implements Runnable {
  final RepositoryFileMapper fileMapper;
  final RevisionId commitId;
  final RevisionId targetCommit;
  final boolean keepSelection;
  final boolean squash;
  final ReviewTextSource callback;
  final CommitMoveList owner;

  MoveCommitRunnable(CommitMoveList owner, RepositoryFileMapper fileMapper, RevisionId commitId, RevisionId targetCommit, boolean keepSelection, boolean squash, ReviewTextSource callback) {
    this.owner = owner;
    this.fileMapper = fileMapper;
    this.commitId = commitId;
    this.targetCommit = targetCommit;
    this.keepSelection = keepSelection;
    this.squash = squash;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Assumes the RepositoryFileMapper is also a BranchContext; any other type fails with
    // ClassCastException. The callback is passed along to the session execution.
    owner.sessionContext.execute(new ReorderCommitsOperation((BranchContext)this.fileMapper, this.commitId, this.targetCommit, this.keepSelection, this.squash, owner, owner.owner, owner.actionContext), this.callback);
  }
}
