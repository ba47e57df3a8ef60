/*
 * Runnable that holds an AbstractCommitAction and a presenter and calls the action's perform with
 * that presenter when it runs.
 */
package norterex;

/**
 * Used by AbstractCommitAction.runOn.
 */
class CommitCallback implements Runnable {

  final ChangesPresenter commit;

  final AbstractCommitAction owner;

  CommitCallback(AbstractCommitAction owner, ChangesPresenter changesPresenter) {
    this.owner = owner;
    this.commit = changesPresenter;
  }

  @Override
  public void run() {
    this.owner.perform(this.commit);
  }
}
