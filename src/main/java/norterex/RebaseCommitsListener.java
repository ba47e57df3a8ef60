/*
 * When the commit table's rows change, recomputes which rows the rebase dialog may select; it does
 * not refresh validation.
 */
package norterex;

class RebaseCommitsListener implements Refreshable2 {
  final RebaseInitializer initializer;

  RebaseCommitsListener(RebaseInitializer initializer) {
    this.initializer = initializer;
  }

  @Override
  public void refresh() {
    this.initializer.dialog.updateRebasableCommits();
  }
}
