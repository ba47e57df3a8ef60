/*
 * Delivers a loaded project list to the selection dialog on the SWT thread, dropping it when the
 * dialog has already closed.
 */
package norterex;

import java.util.List;

class ProjectListLoadedRunnable implements Runnable {
  final List projects;
  final RemoteProjectLoader task;

  ProjectListLoadedRunnable(RemoteProjectLoader task, List projects) {
    this.task = task;
    this.projects = projects;
  }

  @Override
  public void run() {
    if (this.task.listener.isCancelled()) {
      return;
    }
    this.task.listener.setProjects(this.projects);
  }
}
