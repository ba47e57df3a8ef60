package norterex;

class RefreshAction3 implements Callback {

  final ProjectView owner;

  RefreshAction3(ProjectView view) {
    this.owner = view;
  }


  /**
   * Passes the other items of the view's changes, with the flag set to false.
   */
  @Override
  public void run() {
    ProjectView.access$900(owner, owner.changes.getOtherItems(), false);
  }
}
