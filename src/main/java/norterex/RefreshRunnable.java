package norterex;

/**
 * Implements Runnable, package-private
 * Used by MoveCommitSupport.selectCommit.
 */
class RefreshRunnable implements Runnable {

  /**
   * ObjectId2
   */
  final ObjectId2 commit;

  /**
   * MoveCommitSupport.this
   */
  final MoveCommitSupport owner;

  RefreshRunnable(MoveCommitSupport owner, ObjectId2 objectId2) {
    this.owner = owner;
    this.commit = objectId2;
  }

  @Override
  public void run() {
    // Runs on the SWT thread after the model reload, refreshing with the given commit.
    this.owner.refresh(this.commit);
  }
}
