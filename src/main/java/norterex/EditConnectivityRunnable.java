/*
 * Runs the connectivity check for an edited account through TaskProgress, with EditAccountCallback
 * as the account callback so that accepting the account closes the edit dialog.
 */
package norterex;

class EditConnectivityRunnable implements Runnable {
  final EditAccountDialog dialog;

  EditConnectivityRunnable(EditAccountDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    ActionContext owner = this.dialog.getActionContext();
    TaskProgress.run(new ConnectivityCheck(this.dialog.provider, this.dialog.account, new EditAccountCallback(this), new TaskProblemSink(this.dialog, owner)), this.dialog.environment, "Checking connectivity", false, true, new TaskProblemSink(this.dialog, owner), owner);
  }
}
