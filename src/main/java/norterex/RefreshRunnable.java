/*
 * Runnable that calls its owner's refresh with the commit id it holds; selectCommit posts it to
 * the SWT thread after saving the cache.
 */
package norterex;

/**
 * Implements Runnable, package-private
 * Used by MoveCommitSupport.selectCommit.
 */
class RefreshRunnable implements Runnable {

  /**
   * RevisionId
   */
  final RevisionId commit;

  /**
   * MoveCommitSupport.this
   */
  final MoveCommitSupport owner;

  RefreshRunnable(MoveCommitSupport owner, RevisionId objectId2) {
    this.owner = owner;
    this.commit = objectId2;
  }

  @Override
  public void run() {
    this.owner.refresh(this.commit);
  }
}
