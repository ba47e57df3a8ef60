/*
 * Runnable that, when run, calls run on the background fetcher reached through its check task.
 */
package norterex;

class ConnectionCheckRunnable implements Runnable {

  final ConnectionCheckTask owner;

  ConnectionCheckRunnable(ConnectionCheckTask connectionCheckTask) {
    this.owner = connectionCheckTask;
  }

  @Override
  public void run() {
    owner.owner.run();
  }
}
