/*
 * Periodic task that, on each tick, hands its queue a new runnable, which in turn runs the
 * background fetcher.
 */
package norterex;

class ConnectionCheckTask extends PeriodicTask {

  final Config2 queue;
  final BackgroundFetcher owner;

  ConnectionCheckTask(BackgroundFetcher owner, long delay, boolean initialized, Config2 queue) {
    super(delay, initialized);
    this.owner = owner;
    this.queue = queue;
  }

  @Override
  protected void tick() {
    ConnectionCheckRunnable runnable = new ConnectionCheckRunnable(this);
    queue.execute(runnable);
  }
}
