/*
 * Moves the commit message and history from the previously selected root to the newly selected
 * single root, and enables or disables the history controls.
 */
package norterex;

class RootSelectionListener implements LogModelListener {

  final LogModel selectable;
  final CommitMessageHistoryControl owner;

  RootSelectionListener(CommitMessageHistoryControl owner, LogModel selectable) {
    this.owner = owner;
    this.selectable = selectable;
  }

  @Override
  public void onRootSelected() {
    Repository3 root = this.selectable.getSingleBranch();
    // This is an identity comparison, so reselecting the same root does nothing.
    if(root != this.owner.currentRoot) {
      this.owner.history.switchRoots(this.owner.currentRoot, root);
      // history is only usable while a root is selected
      if((this.owner.currentRoot != null) != (root != null)) {
        this.owner.setHistoryEnabled(root != null);
      }

      // Updated only after switchRoots, which needs the old root in order to save its notes.
      this.owner.currentRoot = root;
    }
  }
}
