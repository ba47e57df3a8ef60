package norterex;

/**
 * Implements Runnable, package-private
 * Used by MoveCommitSupport.moveCommit.
 */
class MoveRunnable implements Runnable {

  /**
   * MoveCommitSupport.this
   */
  final MoveCommitSupport owner;

  /**
   * HgRepository
   */
  final HgRepository repository;

  /**
   * RevisionId
   */
  final RevisionId commit;

  /**
   * RevisionId
   */
  final RevisionId target;

  /**
   * boolean
   */
  final boolean after;

  /**
   * ReviewTextSource
   */
  final ReviewTextSource callback;

  MoveRunnable(MoveCommitSupport owner, HgRepository repository, RevisionId commit, RevisionId target, boolean before, ReviewTextSource reviewTextSource) {
    this.owner = owner;
    this.repository = repository;
    this.commit = commit;
    this.target = target;
    // The field named after holds the before flag unchanged and is passed through as it is.
    this.after = before;
    this.callback = reviewTextSource;
  }

  @Override
  public void run() {
    // The squash operation runs on the owner's queue, with the callback as its
    // completion.
    this.owner.request.getCache().register(new SquashCommitOperation(this.repository, this.commit, this.target, after, this.owner), this.callback);
  }
}
