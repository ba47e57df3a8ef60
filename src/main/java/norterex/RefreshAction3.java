package norterex;

class RefreshAction3 implements Callback {

  final HgLogWindow owner;

  RefreshAction3(HgLogWindow view) {
    this.owner = view;
  }


  /**
   * Passes the selected rows of the view's commit table, with the flag set to false: they replace
   * the rows remembered before.
   */
  @Override
  public void run() {
    owner.selectRows(owner.changes.getSelectedItems(), false);
  }
}
