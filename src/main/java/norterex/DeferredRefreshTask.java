/*
 * Runnable that reloads the model later, unless its repository tree has been disposed by then.
 */
package norterex;

class DeferredRefreshTask implements Runnable {
  final LogModel owner;

  DeferredRefreshTask(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.repository.isDisposed()) {
      return;
    }

    owner.reload();
  }
}
