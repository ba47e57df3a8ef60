/*
 * Enables the Select button only while exactly one table row is selected.
 */
package norterex;

class SelectionChangedListener implements Callback {
  final ProjectSelectionDialog dialog;

  SelectionChangedListener(ProjectSelectionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    this.dialog.setOkEnabled(this.dialog.tree.getSelectionCount() == 1);
  }
}
