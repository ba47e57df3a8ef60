/*
 * Exposes the owning background task's cancel-requested flag as a cancel token, reading it under
 * the task's own lock.
 */
package norterex;

class BackgroundTaskCancelState implements CancelToken {
  final RepositoryBackgroundTask owner;

  BackgroundTaskCancelState(RepositoryBackgroundTask backgroundTask) {
    this.owner = backgroundTask;
  }

  @Override
  public boolean isCancelled() {
    synchronized (this.owner) {
      return this.owner.cancelRequested;
    }
  }

  @Override
  public void setCancelled(boolean cancelled) {
  }
}
