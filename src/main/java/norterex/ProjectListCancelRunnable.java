/*
 * Posted to the SWT thread to cancel project selection when password access fails.
 */
package norterex;

class ProjectListCancelRunnable implements Runnable {
  final RemoteProjectLoader task;

  ProjectListCancelRunnable(RemoteProjectLoader task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.listener.cancelSelection();
  }
}
