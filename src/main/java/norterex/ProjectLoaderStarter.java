/*
 * Started asynchronously from the selection dialog's initFocus. Unless the dialog has already
 * closed, it passes a RemoteProjectLoader built from the dialog's fields to environment.execute.
 */
package norterex;

class ProjectLoaderStarter implements Runnable {
  final ProjectSelectionDialog dialog;

  ProjectLoaderStarter(ProjectSelectionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    if (this.dialog.isCancelled()) {
      return;
    }
    this.dialog.environment.execute(new RemoteProjectLoader(this.dialog.account, this.dialog.providers, this.dialog, this.dialog.provider, this.dialog.environment, this.dialog.getActionContext()));
  }
}
