/*
 * Callback that runs the rebase dialog's refresh whenever the commit table's selection changes.
 */
package norterex;

class RefreshListener10 implements Callback {
  final RebaseInitializer initializer;

  RefreshListener10(RebaseInitializer initializer) {
    this.initializer = initializer;
  }

  @Override
  public void run() {
    this.initializer.dialog.refresh();
  }
}
