/*
 * Progress task that reports the window's busy state and, once it has finished, runs the window's
 * refresh task.
 */
package norterex;

class RefreshTask11 extends ProgressTask {

  final HgLogWindow owner;

  RefreshTask11(HgLogWindow owner, Flags flags) {
    super(flags);
    this.owner = owner;
  }


  @Override
  protected boolean isBusy() {
    return owner.isBusy();
  }


  @Override
  public void finish() {
    super.finish();
    // Runs only after the base finish has completed.
    owner.refreshTask.execute();
  }
}
