package norterex;

/**
 * Runs the connectivity check for the edited account and closes the dialog when it succeeds.
 */
class EditConnectivityRunnable implements Runnable {
  final EditAccountDialog dialog;

  EditConnectivityRunnable(EditAccountDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    ActionContext owner = this.dialog.getOwner();
    TaskProgress.run(new ConnectivityCheck(this.dialog.provider, this.dialog.account, new EditAccountCallback(this), new ProgressMonitor(owner)), this.dialog.environment, "Checking connectivity", false, true, new ProgressMonitor(owner), owner);
  }
}
