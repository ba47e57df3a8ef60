/*
 * Runnable posted to the SWT thread that calls HistoryChangeListener.applyHistory again, this time
 * passing its thread check.
 */
package norterex;

class HistoryUpdateTask implements Runnable {

  final CommitMessageHistory history;
  final HistoryChangeListener listener;

  HistoryUpdateTask(HistoryChangeListener listener, CommitMessageHistory history) {
    this.listener = listener;
    this.history = history;
  }

  @Override
  public void run() {
    this.listener.applyHistory(this.history);
  }
}
