/*
 * Finishes the edit dialog with its inherited OK handling when called; the account argument is
 * ignored.
 */
package norterex;

class EditAccountCallback implements AccountCallback {
  final EditConnectivityRunnable task;

  EditAccountCallback(EditConnectivityRunnable task) {
    this.task = task;
  }

  @Override
  public void accept(RemoteConfig2 account) {
    EditAccountDialog.confirm(this.task.dialog);
  }
}
