/*
 * Marks the owning task as cancel-requested, then polls its pending-command count once a second.
 * It returns as soon as the count reaches zero and logs a timeout after 20 tries.
 */
package norterex;

class WaitForGitCommandTask extends AppJob {
  final RepositoryBackgroundTask owner;

  WaitForGitCommandTask(RepositoryBackgroundTask backgroundTask) {
    this.owner = backgroundTask;
  }

  @Override
  protected void run() {
    int i;
    // Uses the same lock as the owner's synchronized methods.
    synchronized (this.owner) {
      this.owner.cancelRequested = true;
    }
    i = 0;
    // waits up to 20 seconds for running Git commands to finish
    while (i < 20) {
      synchronized (this.owner) {
        if (this.owner.pendingCommands == 0) {
          return;
        }
      }
      RepositoryBackgroundTask.LOG.info("waiting for Git command to finish " + i);
      Clock.sleep(1.0);
      ++i;
    }
    RepositoryBackgroundTask.LOG.info("timeout");
  }
}
