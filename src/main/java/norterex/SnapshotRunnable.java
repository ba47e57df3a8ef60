/*
 * Runnable that passes a previously captured commit selection to the owner action's panel for
 * editing.
 */
package norterex;

class SnapshotRunnable implements Runnable {
  final CommitSelection2 snapshot;
  final EditMessageAction2 owner;

  SnapshotRunnable(EditMessageAction2 owner, CommitSelection2 snapshot) {
    this.owner = owner;
    this.snapshot = snapshot;
  }

  @Override
  public void run() {
    this.owner.panel.edit(this.snapshot);
  }
}
