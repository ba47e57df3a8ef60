/*
 * Deferred setup for the rebase dialog. It wires the row, selection and fork listeners, reads
 * HEAD, computes the rebasable rows, then validates. initialized is set last, so the first refresh
 * records errors without message text.
 */
package norterex;

class RebaseInitializer implements Runnable {
  final RebaseDialog dialog;

  RebaseInitializer(RebaseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    CommitTableModel model = this.dialog.getCommitModel();
    model.addRowsListener(new RebaseCommitsListener(this));
    model.addSelectionListener(new RefreshListener10(this));
    if (this.dialog.forkOption != null) {
      this.dialog.forkOption.addListener(new ForkChangeListener(this));
    }
    // HEAD must be set before updateRebasableCommits, which returns early when it is null.
    this.dialog.headCommit = this.dialog.repository.getRepository();
    this.dialog.updateRebasableCommits();
    this.dialog.refresh();
    this.dialog.revalidate();
    this.dialog.initialized = true;
  }
}
